package app.game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * What JsMIDlet.game is: the part of the game that the MIDlet drives.
 */
public abstract class GameScreen {
    /**
     * A view shown over the game that pauses with it; null while there is none.
     */
    public static GameScreen activeView = null;

    public JsMIDlet midlet;

    public GameScreen(JsMIDlet midlet) {
        this.midlet = midlet;
    }

    public abstract void handleCommand(Command c, Displayable d);

    public abstract void pause();

    public abstract void restart();

    public abstract void reset();

    public abstract void paint();

    public void showHelp() {
        midlet.showInstructions();
    }

    /**
     * Ends the game loop and the MIDlet.
     */
    public void destroy() {
        JsMIDlet.exitRequested = true;
    }

    /**
     * Exit: destroyApp releases the game and the sound, then the MIDlet reports itself gone.
     */
    public void activate() {
        JsMIDlet.exitRequested = true;
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }
}
