package game;

import app.game.JsMIDlet;

import javax.microedition.lcdui.Command;

/**
 * A JsMIDlet with the game loop: run is the task that the canvas starts when it first shows.
 */
public abstract class GameMIDlet extends JsMIDlet {

    public GameMIDlet(int width, int height, byte orientation, String suffix) {
        super(width, height, orientation, suffix);
    }

    protected void init() {
        aboutCommand = new Command("About", Command.SCREEN, 2);
        helpCommand = new Command("Help", Command.HELP, 3);
        exitCommand = new Command("Exit", Command.EXIT, 1);
        backCommand = new Command("Back", Command.BACK, 1);
        okCommand = new Command("OK", Command.OK, 1);
    }

    /**
     * Each frame: the scene updates, the canvas paints, the vibration and the queued sound run,
     * then the loop sleeps out the rest of frameDelay.
     */
    public void run() {
        while (!exitRequested) {
            long start = System.currentTimeMillis();
            ((GameController) game).update();
            paintGame();
            updateVibration();
            playPendingSound();
            long rest = frameDelay - (System.currentTimeMillis() - start);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
