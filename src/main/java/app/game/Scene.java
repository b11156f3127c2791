package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game. The controller calls initScreen when the scene starts, update and
 * paint once a frame, the key hooks with game actions or key codes, and releaseResources at the
 * end.
 */
public abstract class Scene {
    public JsMIDlet midlet;

    public Scene(JsMIDlet midlet) {
        this.midlet = midlet;
    }

    public abstract void update();

    public abstract void paint(Graphics g);

    public void initScreen() {
    }

    public void releaseResources() {
    }

    public void reset() {
    }

    public void onKeyPressed(int key) {
    }

    public void onKeyReleased(int key) {
    }
}
