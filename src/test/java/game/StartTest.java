/*
 * Starts the game with its own loop still running and checks three things: it opens on the title,
 * light 0 was set to level 100 (read from the console output that start captured), and the loop
 * empties the sound queue.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.JsMIDlet;
import midevio.MenuScreen;
import midevio.TitleScene;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.start();
    }

    @Test
    public void opensOnTheTitleWithFullBacklightAndRunsItsLoop() throws Exception {
        assertTrue(GameHarness.game().currentScene instanceof TitleScene);
        assertTrue(GameHarness.out.toString().contains("lights 0 at level 100"));
        // The loop plays (or, without a sound file, alerts) the queued sound and clears the queue.
        JsMIDlet.queueSound(2);
        // The loop runs on its own thread, so the test polls up to 40 × 50 ms, about two seconds,
        // for it to clear pendingSound.
        for (int i = 0; i < 40 && JsMIDlet.pendingSound != 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, JsMIDlet.pendingSound);
    }
}
