/*
 * Checks the About, Help and Back commands, the reading of numbers and the major version from
 * resources, and how a queued sound replaces the player before it. Commands are sent through the
 * MIDlet's commandAction as the display would send them.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.JsMIDlet;
import app.game.SoundPlayer;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class CommandsTest {
    private static JsMIDlet midlet;

    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.startStopped();
        midlet = JsMIDlet.instance;
    }

    private static String text(Form form) {
        // An empty form gives an empty string; otherwise the first item, cast to StringItem, holds
        // the page text.
        return form.size() == 0 ? "" : ((StringItem) form.get(0)).getText();
    }

    @Test
    public void aboutShowsTheSuiteAndBackReturnsToAPausedGame() throws Exception {
        GameController.setState((byte) 3);
        midlet.commandAction(midlet.aboutCommand, midlet.canvas);
        Form about = (Form) GameHarness.shown(Form.class);
        assertEquals("About", about.getTitle());
        assertEquals("mideVio\n2.1.0\nmideVio", text(about));
        midlet.commandAction(midlet.backCommand, about);
        assertTrue(GameHarness.shown(Explosion.class) instanceof Explosion);
        // Showing the About form hides the canvas, and hideNotify pauses the game. Back shows the
        // canvas again, and the game stays paused until a key.
        assertTrue(GameHarness.game().paused);
    }

    @Test
    public void helpShowsTheInstructionsOrAnEmptyPageWithoutThem() throws Exception {
        midlet.commandAction(midlet.helpCommand, midlet.canvas);
        Form help = (Form) GameHarness.shown(Form.class);
        assertEquals("Instruction", help.getTitle());
        assertTrue(text(help).startsWith("Arrow keys"));
        midlet.commandAction(midlet.backCommand, help);
        GameHarness.shown(Explosion.class);

        String path = JsMIDlet.resourcePath;
        // Pointing resourcePath at a folder with no instructions gives an empty help page. The
        // finally block restores the path and the canvas for later tests.
        JsMIDlet.resourcePath = "/none/";
        try {
            midlet.showHelp();
            Form empty = (Form) GameHarness.shown(Form.class);
            assertEquals("Instruction", empty.getTitle());
            assertEquals(0, empty.size());
        } finally {
            JsMIDlet.resourcePath = path;
            midlet.showScreen();
        }
    }

    @Test
    public void resourceNumbersAndTheMajorVersionAreRead() {
        int[] numbers = { 1, 1, 1, 1 };
        assertTrue(midlet.loadResourceInts("numbers.txt", numbers));
        assertArrayEquals(new int[] { 3, 14, 15, 92 }, numbers);
        int[] untouched = { 7 };
        // A missing resource still returns true and leaves the array as it was.
        assertTrue(midlet.loadResourceInts("missing.txt", untouched));
        assertEquals(7, untouched[0]);
        assertEquals(2, midlet.getMajorVersion());
    }

    @Test
    public void aQueuedSoundPlaysItsFileOrElseAnAlertAndClosesTheOneBefore() throws Exception {
        midlet.musicOn = true;
        JsMIDlet.pendingSound = 2;
        new SoundPlayer(midlet, 0).playPendingSound();
        SoundPlayer effects = new SoundPlayer(midlet, 1);
        JsMIDlet.pendingSound = 1;
        effects.playPendingSound();
        // The player field is private, so reflection reads the one made for the first queued sound
        // before the second call replaces it.
        Field player = SoundPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        Player first = (Player) player.get(effects);
        effects.playPendingSound();
        assertEquals(Player.CLOSED, first.getState());
        // Clears the queue so that later tests start with no sound pending.
        JsMIDlet.pendingSound = 0;
    }
}
