package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image cut into columns x rows frames of width x height. Without load, a sprite is drawn by
 * the top-left corner of its frame; load moves the anchor to the frame's centre.
 */
public class Sprite {
    private Image image;
    public int width;
    public int height;
    public int frameCount;
    public int anchorX;
    public int anchorY;
    private int columns;

    public Sprite(String name) {
        this(name, 1, 1, 0);
    }

    /**
     * The image is read at once, from JsMIDlet.buildResourcePath(name, false).
     */
    public Sprite(String name, int columns, int rows, int unused) {
        this.columns = columns;
        frameCount = columns * rows;
        try {
            image = JsMIDlet.loadStaticImage(JsMIDlet.buildResourcePath(name, false));
            width = image.getWidth() / columns;
            height = image.getHeight() / rows;
        } catch (java.io.IOException e) {
            System.out.println("missing image " + name);
        }
    }

    public void load() {
        anchorX = width / 2;
        anchorY = height / 2;
    }

    public void draw(Graphics g, int x, int y) {
        draw(g, x, y, 0);
    }

    /**
     * Draws one frame with its anchor on x, y. A frame past the last draws nothing.
     */
    public void draw(Graphics g, int x, int y, int frame) {
        if (image == null || frame < 0 || frame >= frameCount) {
            return;
        }
        int left = x - anchorX;
        int top = y - anchorY;
        g.clipRect(left, top, width, height);
        g.drawImage(image, left - frame % columns * width, top - frame / columns * height, Graphics.LEFT | Graphics.TOP);
        JsMIDlet.setClip(g);
    }
}
