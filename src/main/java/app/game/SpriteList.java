package app.game;

import java.util.Vector;

import game.Entity;

import javax.microedition.lcdui.Graphics;

/**
 * A list of at most capacity entities, updated and drawn in the order they were added.
 */
public class SpriteList {
    private Vector items;
    private int capacity;

    public SpriteList(int capacity) {
        this.capacity = capacity;
        items = new Vector(capacity);
    }

    /**
     * Starts the entity and adds it while there is room; it is returned either way.
     */
    public Entity add(Entity e) {
        if (items.size() < capacity) {
            e.startEffect();
            items.addElement(e);
        }
        return e;
    }

    public Entity get(int i) {
        return (Entity) items.elementAt(i);
    }

    public int size() {
        return items.size();
    }

    public int capacity() {
        return capacity;
    }

    public void clear() {
        Vector old = items;
        items = new Vector(capacity);
        for (int i = 0; i < old.size(); i++) {
            ((Entity) old.elementAt(i)).release();
        }
    }

    /**
     * Advances each entity and removes the finished ones, which are released after they leave
     * the list. An entity may add to a list, this one included, while it advances.
     */
    public void update() {
        for (int i = 0; i < items.size(); i++) {
            Entity e = (Entity) items.elementAt(i);
            if (!e.advance() || e.lifetime > 0 && --e.lifetime == 0) {
                items.removeElement(e);
                i--;
                e.release();
            }
        }
    }

    public void draw(Graphics g) {
        for (int i = 0; i < items.size(); i++) {
            ((Entity) items.elementAt(i)).render(g);
        }
    }
}
