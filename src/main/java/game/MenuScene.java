/*
 * Draws the option items centred on a black screen with the chosen one in yellow, and moves the
 * choice with up and down. Fire acts on the chosen item through the MIDlet's music and sound
 * setters, or returns to state 5 for any item after the first two. The On/Off labels are read from
 * the MIDlet on each paint, so they follow any change.
 */
package game;

import app.game.JsMIDlet;
import app.game.Scene;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The options: items[0] switches the music, items[1] the sound, and the last item returns to the
 * main menu.
 */
public class MenuScene extends Scene {
    private String[] items;
    private int selected;

    public MenuScene(JsMIDlet midlet, String[] items) {
        super(midlet);
        this.items = items;
    }

    public void update() {
    }

    public void paint(Graphics g) {
        JsMIDlet.setClip(g);
        g.setColor(0);
        g.fillRect(0, 0, JsMIDlet.screenWidth, JsMIDlet.screenHeight);
        for (int i = 0; i < items.length; i++) {
            String text = items[i];
            if (i < 2) {
                text += (i == 0 ? midlet.musicOn : midlet.soundOn) ? ": On" : ": Off";
            }
            g.setColor(i == selected ? 0xFFFF00 : 0xFFFFFF);
            g.drawString(text, JsMIDlet.screenWidth / 2, 60 + i * 30, Graphics.HCENTER | Graphics.TOP);
        }
    }

    public void onKeyPressed(int key) {
        switch (key) {
        case Canvas.UP:
            // Adding the length before subtracting keeps the index from going negative: with three
            // items, UP from 0 gives (0 + 3 - 1) % 3 = 2.
            selected = (selected + items.length - 1) % items.length;
            break;
        case Canvas.DOWN:
            selected = (selected + 1) % items.length;
            break;
        case Canvas.FIRE:
            if (selected == 0) {
                midlet.setMusicEnabled(!midlet.musicOn);
            } else if (selected == 1) {
                midlet.setSoundEnabled(!midlet.soundOn);
            } else {
                GameController.setState((byte) 5);
            }
            break;
        }
    }
}
