/*
 * Starts the game with its loop stopped, so that each update comes from the test. It checks that
 * the title gives way to the menu on a key or after thirty seconds of updates, and that the menu
 * paints white text near its top-left corner.
 */
package midevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.GameController;
import game.GameHarness;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.startStopped();
    }

    @Test
    public void anyKeyOrThirtyIdleSecondsLeaveTheTitleForTheMenuWithTrial() {
        GameController.setState((byte) 2);
        GameHarness.press(GameHarness.DOWN);
        assertEquals(5, GameHarness.game().state);
        assertTrue(GameHarness.game().currentScene instanceof MenuScreen);
        Image menu = GameHarness.paint();
        boolean white = false;
        // The test looks for any pure-white pixel along row 8 from x=5 to 29 rather than one fixed
        // point, so it does not depend on exact glyph positions.
        for (int x = 5; x < 30; x++) {
            white |= GameHarness.pixel(menu, x, 8) == 0xFFFFFF;
        }
        assertTrue("Trial is written in the corner", white);

        GameController.setState((byte) 2);
        // fps*30 updates are exactly thirty seconds. The title must survive them and leave only on
        // the next update.
        GameHarness.tick(GameController.fps * 30);
        assertEquals(2, GameHarness.game().state);
        GameHarness.tick(1);
        assertEquals(5, GameHarness.game().state);
    }
}
