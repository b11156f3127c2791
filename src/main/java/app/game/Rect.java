/*
 * Integer rectangle given by its top-left corner and size, with helpers for its edges, its centre,
 * point tests and overlap.
 */
package app.game;

public class Rect {

    public int left;
    public int top;
    public int width;
    public int height;

    public Rect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public Rect(Rect source) {
        left = source.left;
        top = source.top;
        width = source.width;
        height = source.height;
    }

    public Rect() {
    }

    public int bottom() {
        return top + height;
    }

    public Rect intersect(Rect r2) {
        Rect intersection;
        // A shared edge counts as no overlap: a rectangle that starts exactly at right() or
        // bottom() yields null.
        if (r2.top >= top + height) {
            return null;
        }
        if (r2.left >= left + width) {
            return null;
        }
        if (r2.top + r2.height <= top) {
            return null;
        }
        if (r2.left + r2.width <= left) {
            return null;
        }
        // The overlap starts as a copy of r2 and is clipped to this rectangle: (0,0,10,10) against
        // (5,5,10,10) gives (5,5,5,5).
        intersection = new Rect(r2);
        if (r2.top < top) {
            intersection.top = top;
        }
        if (r2.left < left) {
            intersection.left = left;
        }
        if (r2.top + r2.height > top + height) {
            intersection.height = top + height - intersection.top;
        }
        if (r2.left + r2.width > left + width) {
            intersection.width = left + width - intersection.left;
        }

        return intersection;
    }

    public boolean contains(int x, int y) {
        // Both edges are inclusive, so (0,0,10,10) contains the point (10,10) even though
        // intersect treats that edge as outside.
        if (x >= left && x <= left + width && y >= top && y <= top + height) {
            return true;
        }
        return false;
    }

    public int right() {
        return left + width;
    }

    public int centerX() {
        // Integer division rounds toward zero: width 5 at left 0 gives 2.
        return left + width / 2;
    }

    public int centerY() {
        return top + height / 2;
    }
}
