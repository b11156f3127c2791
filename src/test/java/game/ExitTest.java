/*
 * Starts the game once from the beta.jad descriptor, whose version the first test expects to read
 * as major version 1. The second test uses Exit to check that the loop flag is raised, the music
 * is unloaded and the MIDlet prints its end message.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.JsMIDlet;

import org.junit.BeforeClass;
import org.junit.Test;

/** A suite with a version that is not a number, whose MIDlet is ended by its Exit command. */
public class ExitTest {

    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.start(ExitTest.class.getResource("/beta.jad").getFile());
    }

    @Test
    public void aVersionThatIsNoNumberCountsAsOne() {
        assertEquals(1, JsMIDlet.instance.getMajorVersion());
    }

    @Test
    public void exitEndsTheLoopClosesTheMusicAndTheMidlet() throws Exception {
        // State 3 and one update load the music first, so the later isMusicLoaded check shows that
        // Exit really unloaded it.
        GameController.setState((byte) 3);
        GameHarness.tick(1);
        assertTrue(JsMIDlet.instance.isMusicLoaded());
        // The buffer still holds the startup output, and start had put the console back. Clearing
        // the buffer and routing System.out into it again means the final check sees only what the
        // exit prints.
        GameHarness.out.reset();
        System.setOut(new java.io.PrintStream(GameHarness.out, true));
        JsMIDlet.instance.commandAction(JsMIDlet.instance.exitCommand, JsMIDlet.instance.canvas);
        assertTrue(JsMIDlet.exitRequested);
        assertFalse(JsMIDlet.instance.isMusicLoaded());
        assertTrue(GameHarness.out.toString().contains("jsMIDlet end"));
    }
}
