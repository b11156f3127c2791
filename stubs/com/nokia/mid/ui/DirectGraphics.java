/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves. It fills a polygon in
 * an ARGB colour on a MIDP Graphics, alpha kept: the pixels inside go into an RGB image with
 * alpha, which drawImage blends over what is drawn already. (MicroEmulator's drawRGB would write
 * them in unblended.)
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics {

    private final Graphics graphics;

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (int i = 0; i < nPoints; i++) {
            left = Math.min(left, xPoints[xOffset + i]);
            right = Math.max(right, xPoints[xOffset + i]);
            top = Math.min(top, yPoints[yOffset + i]);
            bottom = Math.max(bottom, yPoints[yOffset + i]);
        }
        int width = right - left;
        int height = bottom - top;
        if (nPoints < 3 || width <= 0 || height <= 0) {
            return;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (inside(xPoints, xOffset, yPoints, yOffset, nPoints, left + x, top + y)) {
                    pixels[y * width + x] = argbColor;
                }
            }
        }
        graphics.drawImage(Image.createRGBImage(pixels, width, height, true), left, top, Graphics.LEFT | Graphics.TOP);
    }

    // Even-odd rule, tested at the pixel's top-left corner.
    private static boolean inside(int[] xs, int xOffset, int[] ys, int yOffset, int n, int px, int py) {
        boolean in = false;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            int xi = xs[xOffset + i], yi = ys[yOffset + i];
            int xj = xs[xOffset + j], yj = ys[yOffset + j];
            if ((yi > py) != (yj > py) && px < xi + (long) (xj - xi) * (py - yi) / (yj - yi)) {
                in = !in;
            }
        }
        return in;
    }
}
