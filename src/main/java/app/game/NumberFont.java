package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Draws text in an image font: one frame per character from first to last, each with its own
 * width.
 */
public class NumberFont {
    private Sprite glyphs;
    private char first;
    private char last;
    private int[] widths;

    public NumberFont(String name, int columns, int rows) {
        glyphs = new Sprite(name, columns, rows, 0);
    }

    public void setRange(char first, char last, int[] widths) {
        this.first = first;
        this.last = last;
        this.widths = widths;
    }

    /**
     * Draws text from its top-left corner at x, y, or from its top-right corner with
     * Graphics.RIGHT. Characters outside the range are skipped.
     */
    public void draw(Graphics g, int x, int y, String text, int anchor) {
        if ((anchor & Graphics.RIGHT) != 0) {
            for (int i = 0; i < text.length(); i++) {
                x -= width(text.charAt(i));
            }
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= first && c <= last) {
                glyphs.draw(g, x, y, c - first);
            }
            x += width(c);
        }
    }

    private int width(char c) {
        return c >= first && c <= last ? widths[c - first] : 0;
    }
}
