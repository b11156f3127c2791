/*
 * Drives the game through its states with the test harness to check the high-score path. It covers
 * naming a new score, the table screen and its return to the menu, the options, the ranking rules
 * of HighScores and a store that cannot be read. The game is started once for the class, so each
 * test first sets the state it needs.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.ColorScene;
import game.GameController;
import game.GameHarness;
import midevio.GameScene;
import midevio.MenuScreen;

import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScoresTest {

    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.startStopped();
    }

    /** A game that ends with this score. */
    private static void finishGame(int score) {
        // Going through state 5 first means state 3 is entered from the menu whatever test ran
        // before. The loop then runs fps * 4 + 1 frames after finished is set, just over four
        // seconds at that rate.
        GameController.setState((byte) 5);
        GameController.setState((byte) 3);
        GameHarness.game().scoreBoard.addPoints(score);
        GameHarness.game().finished = true;
        GameHarness.tick(GameController.fps * 4 + 1);
    }

    @Test
    public void aNewHighScoreIsNamedRankedAndLasts() throws Exception {
        finishGame(700);
        assertEquals(8, GameHarness.game().state);
        TextBox box = (TextBox) GameHarness.shown(TextBox.class);
        box.setString("ace");
        // Sends OK as the display would, which reaches the name task and stores "ace".
        JsMIDlet.instance.commandAction(JsMIDlet.instance.okCommand, box);
        assertEquals(7, GameHarness.game().state);
        assertTrue(GameHarness.game().currentScene instanceof ColorScene);
        // The table's background is white at pixel 2, 2.
        assertEquals(0xFFFFFF, GameHarness.pixel(GameHarness.paint(), 2, 2));
        GameHarness.press(GameHarness.DOWN);
        assertEquals(5, GameHarness.game().state);

        // A new table of the same size reads the store again, so this checks that the score was
        // saved and not only held in memory.
        HighScores reloaded = new HighScores(GameHarness.game().scoreBoard.capacity);
        assertEquals("ace", reloaded.names[0]);
        assertEquals(700, reloaded.scores[0]);

        finishGame(0);
        assertEquals("a score that beats nothing goes back to the menu", 5, GameHarness.game().state);
    }

    @Test
    public void theMenusSecondItemShowsTheTable() {
        GameController.setState((byte) 5);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.SELECT);
        assertEquals(7, GameHarness.game().state);
        assertTrue(GameHarness.game().currentScene instanceof ColorScene);
        GameHarness.press(GameHarness.SELECT);
        assertTrue(GameHarness.game().currentScene instanceof MenuScreen);
    }

    @Test
    public void optionsSwitchMusicAndKeepItWhileSoundStaysOff() {
        JsMIDlet midlet = JsMIDlet.instance;
        GameController.setState((byte) 4);
        GameHarness.press(GameHarness.SELECT);
        assertFalse(midlet.musicOn);
        assertFalse("saved", JsSettings.isMusicOn());
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.SELECT);
        assertFalse("no vibrator, no sound", midlet.soundOn);
        GameHarness.press(GameHarness.UP);
        GameHarness.press(GameHarness.SELECT);
        assertTrue(midlet.musicOn);
        assertTrue(JsSettings.isMusicOn());
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.SELECT);
        assertEquals(5, GameHarness.game().state);
    }

    @Test
    public void tiesDoNotBeatAnEntryAndInsertingShiftsTheRest() {
        HighScores table = new HighScores(5);
        table.scores = new int[] { 50, 40, 30, 0, 0 };
        table.addPoints(40);
        assertTrue(table.isNewHighScore());
        // A tie ranks below the equal entry: 40 goes after 50 and the existing 40, at index 2.
        assertEquals(2, table.rank);
        table.insertScore("tie");
        // Entries from index 2 move down one place and the last 0 falls off.
        assertArrayEquals(new int[] { 50, 40, 40, 30, 0 }, table.scores);
        assertEquals("tie", table.names[2]);
        table.resetScore();
        assertFalse(table.isNewHighScore());
    }

    @Test
    public void aStoreOfAnotherSizeIsReseededFromRecordOne() {
        new HighScores(5).insertScore("five");
        HighScores three = new HighScores(3);
        // The five-entry store written on the line above is not taken into a three-entry table,
        // which starts from its defaults.
        assertEquals("------", three.names[0]);
        three.addPoints(10);
        three.isNewHighScore();
        three.insertScore("new");
        assertEquals("new", new HighScores(3).names[0]);
    }

    @Test
    public void aFailedReadLeavesTheDefaults() throws Exception {
        RecordStore.deleteRecordStore(JsMIDlet.highScoreStoreName);
        RecordStore store = RecordStore.openRecordStore(JsMIDlet.highScoreStoreName, true);
        // Five one-byte records that the table cannot read back, so it keeps its defaults.
        for (int i = 0; i < 5; i++) {
            store.addRecord(new byte[] { 1 }, 0, 1);
        }
        store.closeRecordStore();
        HighScores table = new HighScores(5);
        assertEquals("------", table.names[0]);
        assertEquals(0, table.scores[4]);
        // Saving over the unreadable store must not throw.
        table.saveScores();
    }
}
