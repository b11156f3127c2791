package game;

import app.game.JsMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas, full screen where the game needs it. It paints the current scene at the MIDlet's offset, hands keys
 * to the controller (arrows and select as their game action, number keys as their key code), and
 * carries the About, Help and Exit commands.
 */
public class Explosion extends Canvas {
    private JsMIDlet midlet;

    public Explosion(JsMIDlet midlet) {
        this.midlet = midlet;
        // Full screen only where the game's screen does not fit beside the command bar.
        setFullScreenMode(getWidth() < JsMIDlet.screenWidth || getHeight() < JsMIDlet.screenHeight);
        addCommand(midlet.aboutCommand);
        addCommand(midlet.helpCommand);
        addCommand(midlet.exitCommand);
        setCommandListener(midlet);
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (JsMIDlet.game != null) {
            g.translate(midlet.offsetX, midlet.offsetY);
            ((GameController) JsMIDlet.game).paint(g);
            g.translate(-midlet.offsetX, -midlet.offsetY);
        }
    }

    private int toKey(int keyCode) {
        return keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 ? keyCode : getGameAction(keyCode);
    }

    /**
     * The key's effect is painted at once, before the next update: the menu's loading frame needs
     * that.
     */
    protected void keyPressed(int keyCode) {
        ((GameController) JsMIDlet.game).keyPressed(toKey(keyCode));
        repaint();
    }

    protected void keyReleased(int keyCode) {
        ((GameController) JsMIDlet.game).keyReleased(toKey(keyCode));
    }

    /**
     * The first show starts the game loop.
     */
    protected void showNotify() {
        if (!JsMIDlet.initDone) {
            JsMIDlet.initDone = true;
            new Thread(midlet.onShowTask).start();
        }
    }

    protected void hideNotify() {
        midlet.pauseGame();
    }
}
