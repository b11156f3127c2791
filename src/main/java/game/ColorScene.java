/*
 * Paints the score table from the controller's scoreBoard over a fill of the given colour, with
 * one numbered name and its score per row. Any key press sends the game to state 5.
 */
package game;

import app.game.JsMIDlet;
import app.game.Scene;

import javax.microedition.lcdui.Graphics;

/**
 * The score table on a background of one colour; any key returns to the main menu.
 */
public class ColorScene extends Scene {
    private GameController controller;
    private int color;

    public ColorScene(JsMIDlet midlet, GameController controller, int color, int a, int b, int c, int d, int e) {
        super(midlet);
        this.controller = controller;
        this.color = color;
    }

    public void update() {
    }

    public void paint(Graphics g) {
        JsMIDlet.setClip(g);
        g.setColor(color);
        g.fillRect(0, 0, JsMIDlet.screenWidth, JsMIDlet.screenHeight);
        // The text colour is the background's complement within 24 bits, so a 0x000000 fill gets
        // 0xFFFFFF text.
        g.setColor(~color & 0xFFFFFF);
        g.drawString("High scores", JsMIDlet.screenWidth / 2, 10, Graphics.HCENTER | Graphics.TOP);
        for (int i = 0; i < controller.scoreBoard.capacity; i++) {
            // Rows start 40 pixels down and are 25 apart, so the third row (i = 2) sits at y 90.
            int y = 40 + i * 25;
            g.drawString((i + 1) + ". " + controller.scoreBoard.names[i], 10, y, Graphics.LEFT | Graphics.TOP);
            g.drawString(String.valueOf(controller.scoreBoard.scores[i]), JsMIDlet.screenWidth - 10, y, Graphics.RIGHT | Graphics.TOP);
        }
    }

    public void onKeyPressed(int key) {
        GameController.setState((byte) 5);
    }
}
