/*
 * Plays one explosion animation at a fixed spot and then ends. startEffect picks boomDamage for
 * effect type 21 and boomDie otherwise, and it must run before advance or render, which use its
 * sprite and frameCount.
 */
package midevio;

import game.Entity;
import app.game.JsMIDlet;
import app.game.Sprite;

import javax.microedition.lcdui.Graphics;

public class FrameEffect extends Entity {

    private JsMIDlet midlet;
    private int effectType;
    private GameScene level;
    private int variant;
    private int screenX;
    private int screenY;
    private Sprite sprite;
    private int frameCount;
    private int elapsed;

    public FrameEffect(JsMIDlet midlet, GameScene level, int type, int variant, int x, int y) {
        super(0);
        this.midlet = midlet;
        this.level = level;
        effectType = type;
        this.variant = variant;
        screenX = x;
        screenY = y;
    }

    public void startEffect() {
        sprite = (effectType == 21) ? level.boomDamage : level.boomDie;
        frameCount = sprite.frameCount;
    }

    public boolean advance() {
        // Post-increment: this returns true while elapsed was below frameCount, so a 4-frame
        // sprite gives true four times and false on the fifth call.
        return elapsed++ < frameCount;
    }

    public void render(Graphics g) {
        // elapsed counts the advances, so frames 0 to frameCount - 1 follow them.
        sprite.draw(g, screenX, screenY, elapsed - 1);
    }

    public void release() {
    }

}
