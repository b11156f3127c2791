/*
 * Runs the player's side of play as one entity class, and state picks the role: 0 is the hero
 * steered by the world's input flags, 1 to 3 are hero shots and 31 is a barrier that sits on the
 * hero. startEffect sets each role's stats and sprite. advance then runs once per tick, dispatches
 * to updateMovement, updateShot or followPlayer, and returns false once the actor should go. The
 * hero writes its hp, position and firing into the GameScene each tick, and the barrier reads that
 * position back, so both share the world as state.
 */
package midevio;

import game.Entity;
import app.game.JsMIDlet;
import app.game.Rect;
import app.game.Sprite;

import javax.microedition.lcdui.Graphics;

public class Actor extends Entity {

    public GameScene world;
    public JsMIDlet midlet;
    public int posX;
    public int posY;
    public int state;
    public int frame;
    public int hp;
    public int tick;
    public int lastFireTick;
    public int speedX;
    public int speedY;
    public int fireInterval;
    public int lastBombTick;
    public boolean alive;
    public boolean firing;
    private Sprite sprite;
    /**
     * Frame the hero eases back to, one step per tick, after tilting to frame 0 when moving left
     * or frame 4 when moving right.
     */
    final int restFrame = 2;
    /**
     * Vertical shift for both drawing and the hit box; only the third shot level sets it, to -7.
     */
    private byte offsetY;

    public Actor(GameScene world, JsMIDlet midlet, int x, int y, int mode) {
        super(0);
        this.world = world;
        this.midlet = midlet;
        this.posX = x;
        this.posY = y;
        this.state = mode;
    }


    public void render(Graphics g) {
        // The hero blinks in phases 1 and 3 by drawing only on even phaseTimer values, and is
        // drawn every tick in phases 2 and 5; any other phase draws nothing for it.
        if (this.state == 0) {
            if (this.world.phase == 3 || this.world.phase == 1) {
                if (this.world.phaseTimer % 2 == 0) {
                    this.world.heroSprite.draw(g, this.posX, this.posY, this.frame);
                }

                this.world.drawPressText(this.world.phaseTimer, g);
            }

            if (this.world.phase == 2 || this.world.phase == 5) {
                this.world.heroSprite.draw(g, this.posX, this.posY, this.frame);
            }
        } else {
            this.sprite.draw(g, this.posX, this.posY + this.offsetY, this.frame);
        }

    }


    public void startEffect() {
        this.alive = true;
        if (this.state == 0) {
            // These start values let the hero fire on its first tick, since -9 + 1 < 0, and bomb
            // from tick 2, since -3 + 4 < 2.
            this.lastFireTick = -9;
            this.lastBombTick = -3;
            this.frame = 2;
            this.speedX = 6;
            this.speedY = 6;
            this.hp = 50;
            // Brings back the fire toggle that the previous hero wrote to the world.
            this.firing = this.world.firing;
            this.sprite = this.world.heroSprite;
            this.fireInterval = 1;
        }

        if (this.state >= 1 && this.state <= 3) {
            this.speedY = 15;
            switch (this.world.shotLevel) {
                case 1:
                    this.hp = 7;
                    this.sprite = this.world.heroNormalBullet;
                    break;
                case 2:
                    this.hp = 15;
                    this.sprite = this.world.heroLeftBullet;
                    break;
                case 3:
                    this.hp = 30;
                    this.sprite = this.world.heroFireBullet;
                    this.offsetY = -7;
            }

            // Each selected level takes off 30 percent, rounded down: hp 15 at level 1 loses 15 *
            // 1 * 30 / 100 = 4 and keeps 11.
            this.hp -= this.hp * MenuScreen.selectedLevel * 30 / 100;
        }

        if (this.state == 31) {
            this.hp = 50;
            // Cleared again when this barrier's hp or lifetime runs out, or the hero dies.
            this.world.invulnerable = true;
            this.sprite = this.world.barrierSprite;
        }

    }


    public boolean advance() {
        if (this.state == 0) {
            this.updateMovement();
        }

        if (this.state >= 1 && this.state <= 3) {
            this.updateShot();
        }

        if (this.state == 31) {
            this.followPlayer();
        }

        // tick rises after the role update, so the cooldown checks compare against the number of
        // earlier ticks.
        ++this.tick;
        return this.alive;
    }

    public void updateMovement() {
        // During this fly-off no input, firing or copy of state to the world takes place.
        if (this.world.phase == 5 && this.world.phaseTimer <= 50) {
            this.frame = 2;
            this.posY -= this.speedY;
            if (this.posY <= -12) {
                this.world.phaseTimer = -1;
            }

        } else {
            if (this.frame < this.restFrame) {
                ++this.frame;
            }

            if (this.frame > this.restFrame) {
                --this.frame;
            }

            // Each move is allowed only while half the sprite stays inside a margin from that
            // screen edge.
            if (this.world.downHeld && this.posY < JsMIDlet.screenHeight - this.world.heroSprite.height / 2) {
                this.posY += this.speedY;
            }

            if (this.world.upHeld && this.posY - this.world.heroSprite.height / 2 > 3) {
                this.posY -= this.speedY;
            }

            if (this.world.leftHeld && this.posX - this.world.heroSprite.width / 2 > 2) {
                this.posX -= this.speedX;
                this.frame = 0;
            }

            if (this.world.rightHeld && this.posX + this.world.heroSprite.width / 2 < JsMIDlet.screenWidth - 5) {
                this.posX += this.speedX;
                this.frame = 4;
            }

            // A bomb needs one in stock and more than 4 ticks since the last one, so holding the
            // key sets one off every 5 ticks.
            if (this.world.key1Held && this.world.bombs > 0 && this.lastBombTick + 4 < this.tick) {
                this.world.bombExplode();
                this.lastBombTick = this.tick;
            }

            // Each tick in which fireHeld is seen flips the auto-fire toggle, and
            // world.clearInputFlags is called right after.
            if (this.world.fireHeld) {
                this.firing = !this.firing;
                this.world.clearInputFlags();
            }

            // With fireInterval 1 the test lastFireTick + 1 < tick passes every second tick: a
            // shot at tick 10 is followed by one at tick 12.
            if (this.firing && this.lastFireTick + this.fireInterval < this.tick) {
                this.world.spawnBullet(this.posX, this.posY);
                this.lastFireTick = this.tick;
            }

            // Copies the hero's state into the world; the barrier and aiming enemies read heroX
            // and heroY from here.
            this.world.heroHealth = this.hp;
            this.world.heroX = this.posX;
            this.world.heroY = this.posY;
            this.world.firing = this.firing;
            if (this.hp <= 0) {
                this.world.spawnExplosion(this.posX, this.posY, 0, 22);
                this.alive = false;
                this.world.invulnerable = false;
            }

        }
    }

    public void updateShot() {
        if (this.state == 3) {
            // The third shot type alternates between frames 0 and 1.
            this.frame = ++this.frame % 2;
        }

        this.posY -= this.speedY;
        // A spent shot explodes once: here at the top edge, below while it is on screen.
        if (this.hp <= 0 && this.posY <= 0) {
            this.alive = false;
            this.world.spawnExplosion(this.posX, this.posY, 0, 21);
        }

        // A shot that leaves past the top with hp left is dropped without an explosion.
        if (this.posY < -15) {
            this.alive = false;
        }

        if (this.hp <= 0 && this.posY > 0) {
            this.alive = false;
            this.world.spawnExplosion(this.posX, this.posY, 0, 21);
        }

    }

    public void followPlayer() {
        // In phase 5 the barrier ends, but the rest of this update still runs for that tick.
        if (this.world.phase == 5) {
            this.alive = false;
        }

        this.frame = ++this.frame % this.world.barrierSprite.frameCount;
        // heroX and heroY hold what the hero wrote on its last update, so the barrier is a tick
        // behind if it updates before the hero.
        this.posX = this.world.heroX;
        this.posY = this.world.heroY;
        if (this.hp <= 0) {
            this.alive = false;
            this.world.invulnerable = false;
        }

    }

    public void release() {
        // A barrier whose lifetime runs out takes its protection with it.
        if (this.state == 31) {
            this.world.invulnerable = false;
        }
    }

    public Rect getBounds() {
        // offsetY is included so the box matches where render draws the raised fire bullet.
        return new Rect(this.posX - this.sprite.anchorX, this.posY + this.offsetY - this.sprite.anchorY, this.sprite.width, this.sprite.height);
    }
}
