package game;

import javax.microedition.lcdui.Graphics;

/**
 * Something that lives in a SpriteList: started when added, advanced once a frame until advance
 * returns false or its lifetime runs out, then released.
 */
public abstract class Entity {
    /**
     * Updates left before the entity is removed; 0 means no limit.
     */
    public int lifetime;

    public Entity(int lifetime) {
        this.lifetime = lifetime;
    }

    public void setLifetime(int updates) {
        lifetime = updates;
    }

    public abstract void startEffect();

    public abstract boolean advance();

    public abstract void render(Graphics g);

    public abstract void release();
}
