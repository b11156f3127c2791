package game;

import javax.microedition.lcdui.CommandListener;

/**
 * A step of the game that runs on its own screen; the controller hands it the screen's commands.
 */
public abstract class Task implements CommandListener {

    public abstract void start();
}
