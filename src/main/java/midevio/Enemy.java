/*
 * Drives every hostile or collectable object as one class keyed by type: path fliers up to 11, the
 * wave-pausing types 12 and 13, enemy shots 15 to 19, type 20 drawn with the boss sprite, and
 * items 26 to 31. startEffect fixes health, score, shot type, sprite and speeds for the type, and
 * mirrors the path row when needed. advance then runs once per tick, dispatches to the update
 * method for the type and returns false to remove the object. Enemies spawn shots, waves, items
 * and explosions back through GameScene and read the hero's position from it. release runs on
 * removal and may drop a sprite slot or clear the field.
 */
package midevio;

import game.Entity;
import app.game.JsMIDlet;
import app.game.Rect;
import app.game.Sprite;

import javax.microedition.lcdui.Graphics;

public class Enemy extends Entity {

    public int type;
    public int posX;
    public int posY;
    public int health;
    public int animFrame;
    /**
     * Row of level.pathTable; each row holds x, y pairs, read at pathStep and pathStep + 1.
     */
    public int pathRow;
    public int pathStep;
    /**
     * Added to each table x before mirroring; for type 18 shots it becomes the sideways speed.
     */
    public int offset;
    public int spawnDelay;
    /**
     * Stop steps packed one per byte, read from the low byte and shifted right by 8 after each
     * stop is used.
     */
    public int pathData;
    public int shots;
    /**
     * baseX and dirX map a table x to screen x as baseX + (x + offset) * dirX: 0 and 1 normally,
     * screenWidth and -1 when the row is mirrored.
     */
    public int baseX;
    public int dirX;
    public int velX;
    public int velY;
    public int shotType;
    public int shotFrame;
    public int phase;
    public int swayDir;
    /**
     * Sideways offset for swaying shots, kept between -6 and 6 by flipping swayDir.
     */
    public int sway;
    public int score;
    public int spriteIndex;
    public int wave;
    public int state;
    public int pattern;
    public int dirY;
    public int timer;
    public int spawnOrder;
    public JsMIDlet midlet;
    public GameScene level;
    public boolean alive;
    public boolean hasFired;
    private Sprite sprite;
    /**
     * Pixels cut from the bottom of the hit box; only type 20 sets it, to 12.
     */
    private byte hitTrim;


    public Enemy(JsMIDlet midlet, GameScene level, int x, int y, int pathRow, int offset, int delay, int pathData, int shots, int type, int speedX, int speedY) {
        super(0);
        this.type = type;
        this.posX = x;
        this.posY = y;
        this.level = level;
        this.midlet = midlet;
        this.pathRow = pathRow;
        this.pathData = pathData;
        this.offset = offset;
        this.spawnDelay = delay;
        this.shots = shots;
        this.velX = speedX;
        this.velY = speedY;
    }


    public void render(Graphics g) {
        this.sprite.draw(g, this.posX, this.posY, this.animFrame);
        if (!this.level.state.paused && !this.level.state.finished) {
            // After drawing, a nonzero frame on these types is set back to 0, so a frame set
            // elsewhere is shown for one draw. Type 6 instead alternates 0 and 1. Neither happens
            // while the game is paused or finished.
            if (this.type < 15 && this.animFrame != 0 && this.type != 6 || this.type == 20) {
                this.animFrame = 0;
            }

            if (this.type == 6) {
                ++this.animFrame;
                if (this.animFrame >= 2) {
                    this.animFrame -= 2;
                }
            }

        }
    }


    public void startEffect() {
        // Health 1 and these reset flags stay for any type the switch below leaves alone.
        this.health = 1;
        this.alive = true;
        this.dirX = 1;
        this.baseX = 0;
        this.hasFired = false;
        this.swayDir = 1;
        // Rows at or past pathCount reuse row pathRow - pathCount mirrored, e.g. table x 30 gives
        // screenWidth - 30 after the flip.
        if (this.pathRow >= this.level.pathCount) {
            this.pathRow -= this.level.pathCount;
            this.dirX = -1;
            this.baseX = JsMIDlet.screenWidth;
        }

        // dirY records whether the path runs down or up the screen; moveTowardPath and its
        // off-screen check both use it.
        this.dirY = this.velY < 0 ? -1 : 1;
        switch (this.type) {
            case 1:
            case 8:
                this.health = 15;
                this.shotType = 15;
                this.score = 100;
                this.sprite = this.level.enemySprites[this.type];
                break;
            case 2:
            case 9:
                this.health = 25;
                this.shotType = 16;
                this.score = 100;
                this.sprite = this.level.enemySprites[this.type];
                break;
            case 3:
            case 10:
                this.health = 25;
                this.score = 150;
                this.shotType = 16;
                this.sprite = this.level.enemySprites[this.type];
                break;
            case 4:
            case 11:
                this.health = 25;
                this.score = 150;
                this.shotType = 15;
                this.sprite = this.level.enemySprites[this.type];
                break;
            case 5:
                this.health = 1000;
                this.score = 500;
                this.shotType = 18;
                this.sprite = this.level.enemySprites[this.type];
                break;
            case 6:
                this.health = 25;
                this.shotType = 15;
                this.score = 200;
                this.sprite = this.level.enemySprites[this.type];
                break;
            case 7:
                this.health = 35;
                this.shotType = 15;
                this.score = 250;
                this.sprite = this.level.enemySprites[this.type];
                break;
            case 12:
                this.health = 2000;
                this.score = 1200;
                this.velX = 3;
                this.velY = 4;
                this.level.setWavesPaused(true);
                // state 1 with timer fps * 4 starts the first volley, which lasts that many ticks
                // once the turret settles at y 40.
                this.timer = GameStage.fps * 4;
                this.state = 1;
                this.shotType = 18;
                this.sprite = this.level.enemySprites[this.type];
                break;
            case 13:
                this.health = 3000;
                this.score = 1500;
                this.velX = 3;
                this.velY = 5;
                this.level.setWavesPaused(true);
                this.state = 1;
                // With timer frameCount + 2, the first pair fires on the third tick of the volley,
                // when the post-decrement test timer-- == frameCount matches.
                this.timer = this.level.enemyBullet3.frameCount + 2;
                this.shotType = 17;
                this.sprite = this.level.enemySprites[this.type];
                break;
            case 14:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            default:
                break;
            case 15:
                this.health = 15;
                this.velY = 4;
                this.sprite = this.level.enemyBullet1;
                break;
            case 16:
                this.health = 20;
                this.velY = 4;
                this.sprite = this.level.enemyBullet2;
                break;
            case 17:
                this.health = 30;
                this.velY = 4;
                this.sprite = this.level.enemyBullet3;
                break;
            case 18:
                this.health = 20;
                // A type 18 shot drifts sideways by the offset it is given, which updateTurret and
                // type 5 take from their sway.
                this.velX = this.offset;
                this.velY = 4;
                this.sprite = this.level.enemyBullet4;
                break;
            case 19:
                this.health = 25;
                this.velY = 4;
                this.sprite = this.level.enemyBullet5;
                break;
            case 20:
                this.health = 15000;
                this.velX = 2;
                this.velY = 3;
                this.score = 1500;
                this.sprite = this.level.bossSprite;
                this.hitTrim = 12;
                break;
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                // Items all use itemsSprite, and the type picks frame 0 to 5. pattern 0, 1 or 2
                // gives a sideways drift of -1, 0 or 1.
                this.animFrame = this.type - 26;
                this.velY = 2;
                this.pattern = JsMIDlet.randomInt(3);
                if (this.pattern == 0) {
                    this.velY = 2;
                    this.velX = -1;
                }

                if (this.pattern == 1) {
                    this.velY = 2;
                    this.velX = 0;
                }

                if (this.pattern == 2) {
                    this.velY = 2;
                    this.velX = 1;
                }

                this.sprite = this.level.itemsSprite;
        }

        // Score grows 30 percent per selected level, rounded down: 150 at level 2 becomes 150 +
        // 150 * 2 * 30 / 100 = 240. Types with score 0 stay at 0.
        this.score += this.score * MenuScreen.selectedLevel * 30 / 100;
    }

    public boolean advance() {
        if (this.type >= 15 && this.type <= 19) {
            this.updateShot();
        } else if (this.type <= 11) {
            this.updatePath();
        } else if (this.type >= 26 && this.type <= 31 && this.level.flashTimer < 0) {
            this.posY += this.velY;
            this.posX += this.velX;
            if (this.posX - this.level.itemsSprite.height / 2 <= 0 || this.posX + this.level.itemsSprite.height / 2 >= JsMIDlet.screenWidth) {
                this.velX *= -1;
            }
        } else if (this.type == 12) {
            this.updateTurret();
        } else if (this.type == 13) {
            this.updateShooter();
        } else if (this.type == 20) {
            this.updateBoss();
        }

        // This 120-pixel margin applies to every type as a final cleanup after its own update.
        if (this.posY > JsMIDlet.screenHeight + 120) {
            this.alive = false;
        }

        return this.alive;
    }

    public void updateBoss() {
        // The boss slides down to y 40 before it acts. state 0 picks an attack, state 1 counts
        // timer down to below 0, and state -1 then counts 8 more before state 0 returns. The tick
        // that switches to -1 returns early, without moving.
        if (this.posY < 40) {
            this.posY += this.velY;
        } else {
            if (this.state == 1 && this.timer-- < 0) {
                this.state = -1;
                this.timer = 8;
                return;
            }

            if (this.posX > 30 || this.posX < JsMIDlet.screenWidth - 30) {
                if (this.state == 0) {
                    // Both aimed shots need heroX to equal the boss's x plus or minus 70 exactly.
                    if (this.posX + 70 == this.level.heroX && this.state == 0) {
                        this.level.spawnEnemy(this.posX + 70, this.posY + 30, 17);
                        this.state = 1;
                        this.timer = 5;
                        return;
                    }

                    if (this.posX - 70 == this.level.heroX && this.state == 0) {
                        this.level.spawnEnemy(this.posX - 70, this.posY + 30, 17);
                        this.state = 1;
                        this.timer = 5;
                        return;
                    }

                    // Values 0-1 and 2-3 each send one of two waves at heroX and start the
                    // cooldown. Values 5 to 8 fire a pair of type 19 shots 22 pixels to either
                    // side with no cooldown. Any other value does nothing.
                    int scatter = JsMIDlet.randomInt(48);
                    if (scatter == 0 || scatter == 1) {
                        this.level.spawnWave(this.level.heroX, -12, 9, 1, 3, 0, 8, 2, 1, 4);
                        this.timer = 5;
                        this.state = 1;
                    }

                    if (scatter == 2 || scatter == 3) {
                        this.level.spawnWave(this.level.heroX, -12, 0, 2, 0, 4, 0, 3, 4, 4);
                        this.state = 1;
                        this.timer = 5;
                    }

                    if (scatter == 5 || scatter == 6 || scatter == 7 || scatter == 8) {
                        this.level.spawnEnemy(this.posX + 22, this.posY + 15, 19);
                        this.level.spawnEnemy(this.posX - 22, this.posY + 15, 19);
                    }
                }

                if (this.state == -1 && this.timer-- < 0) {
                    this.state = 0;
                }

                // The boss moves in every state and turns back at x 30 and screenWidth - 30.
                this.posX += this.velX;
                if (this.posX < 30 || this.posX > JsMIDlet.screenWidth - 30) {
                    this.velX *= -1;
                }
            }

            // Phase 5 makes the hero fly off once phaseTimer is 50 or less; the boss's top-left
            // corner is stored in bossCorner.
            if (this.health <= 0) {
                this.alive = false;
                this.level.phase = 5;
                this.level.phaseTimer = 80;
                this.level.bossCorner[0] = this.posX - this.level.bossSprite.anchorX;
                this.level.bossCorner[1] = this.posY - this.level.bossSprite.anchorY;
            }

        }
    }

    public void updateTurret() {
        // Lets the waves go on again; startEffect held them for this type.
        if (this.health <= 0 && this.posY < JsMIDlet.screenHeight + 120) {
            this.level.spawnExplosion(this.posX, this.posY, 3, 22);
            this.level.setWavesPaused(false);
            this.alive = false;
        } else if (this.posY < 40) {
            this.posY += this.velY;
        } else {
            // While timer counts down, each tick fires a mirrored pair. Their sway climbs from 1
            // to 6, runs down to -6 and climbs again, because swayDir flips once sway passes 5
            // either way.
            if (this.state == 1 && this.timer-- >= 0) {
                if (this.sway > 5 || this.sway < -5) {
                    this.swayDir *= -1;
                }

                this.sway += this.swayDir;
                this.level.spawnEnemyWithType(this.posX - 12, this.posY - 2, this.sway, this.shotType);
                this.level.spawnEnemyWithType(this.posX + 12, this.posY - 2, -this.sway, this.shotType);
            } else if (this.state == 1 && this.timer < 0) {
                this.state = -1;
            }

            // After firing, the turret dives while closing in on heroX, then wraps to y -20 and
            // starts a new volley.
            if (this.state == -1 && this.posY < JsMIDlet.screenHeight + 20) {
                this.posY += this.velY;
                if (Math.abs(this.posX - this.level.heroX) > this.level.enemySprites[12].width / 2) {
                    this.posX += this.posX > this.level.heroX ? -this.velX : this.velX;
                }
            } else if (this.state == -1 && this.posY >= JsMIDlet.screenHeight + 20) {
                this.posY = -20;
                this.state = 1;
                this.timer = GameStage.fps * 4;
            }

        }
    }

    public void updateShooter() {
        if (this.health <= 0 && this.posY < JsMIDlet.screenHeight + 120) {
            // Unlike the turret's death, the shooter's death also calls triggerMapFlash.
            this.level.triggerMapFlash();
            this.level.spawnExplosion(this.posX, this.posY, 3, 22);
            this.level.setWavesPaused(false);
            this.alive = false;
        } else if (this.posY < 40) {
            this.posY += this.velY;
        } else {
            // Tracks to within a quarter sprite width of heroX, tighter than the turret's half
            // width.
            if (Math.abs(this.posX - this.level.heroX) > this.level.enemySprites[13].width / 4) {
                this.posX += this.posX > this.level.heroX ? -this.velX : this.velX;
            }

            // The pair fires once, when the counter passes frameCount. state -1 then runs fps * 3
            // ticks and sends a wave each time the decremented timer is a multiple of 10, after
            // which the cycle starts over.
            if (this.state == 1 && this.timer-- == this.level.enemyBullet3.frameCount) {
                this.level.spawnEnemy(this.posX + 14, this.posY + 42, this.shotType);
                this.level.spawnEnemy(this.posX - 14, this.posY + 42, this.shotType);
            } else if (this.state == 1 && this.timer < 0) {
                this.state = -1;
                this.timer = GameStage.fps * 3;
            }

            if (this.state == -1 && this.timer-- >= 0) {
                if (this.timer % 10 == 0) {
                    this.level.spawnWave(this.level.heroX, -12, 9, 1, 3, 0, 8, 7, 1, 6);
                }
            } else if (this.state == -1 && this.timer < 0) {
                this.state = 1;
                this.timer = this.level.enemyBullet3.frameCount + 2;
            }

        }
    }

    public void updatePath() {
        if (this.health <= 0) {
            this.alive = false;
        }

        this.moveTowardPath();
        // Arrival means both coordinates equal the current target exactly; moveTowardPath clamps
        // any overshoot to the target, so the match is reached.
        if (this.posX == this.baseX + (this.level.pathTable[this.pathRow][this.pathStep] + this.offset) * this.dirX && this.posY == this.level.pathTable[this.pathRow][this.pathStep + 1]) {
            // the low byte of pathData holds the path step at which this enemy shoots
            int stopStep = this.pathData & 255;
            // Arriving at a point that is not the stop moves on to the next pair; if that pair is
            // the stop step, the checks below run on the same tick.
            if (this.pathStep != stopStep) {
                this.pathStep += 2;
            }

            // While waiting at the stop with shots left, type 5 sprays a swaying shot each tick,
            // and type 2 fires once when shots is 5 and triples its vertical speed.
            if (this.pathStep == stopStep && this.shots > 0) {
                if (this.type == 5) {
                    if (this.sway > 5 || this.sway < -5) {
                        this.swayDir *= -1;
                    }

                    this.sway += this.swayDir;
                    this.level.spawnEnemyWithType(this.posX, this.posY, this.sway, this.shotType);
                }

                if (this.type == 2 && this.shots == 5) {
                    this.level.spawnEnemy(this.posX, this.posY, this.shotType);
                    this.velY *= 3;
                }
            }

            // The post-decrement makes the enemy wait: shots 3 is tested as 3, 2, 1, 0 and -1, so
            // it fires and moves on during the fifth tick at the stop. shots then stays negative,
            // so stops from later bytes of pathData pass as soon as they are reached.
            if (this.pathStep == stopStep && this.shots-- < 0) {
                if (this.type != 2) {
                    this.level.spawnEnemy(this.posX, this.posY, this.shotType);
                }

                this.pathStep += 2;
                this.pathData >>= 8;
            }

        }

        // Kill rewards (possible item, explosion and score) are given only while on screen; below
        // it, the check at the start of this method alone removes the enemy quietly.
        if (this.health <= 0 && this.posY < JsMIDlet.screenHeight) {
            this.dropItem();
            this.level.spawnExplosion(this.posX, this.posY, 0, 22);
            this.level.addPoints(this.score);
            this.alive = false;
        }

    }

    public void moveTowardPath() {
        // Going past the far edge in its direction of travel ends the enemy with no reward.
        if (this.dirY > 0 && this.posY > JsMIDlet.screenHeight + 12 || this.dirY < 0 && this.posY < -12) {
            this.alive = false;
        }

        // Each axis steps toward the target by its speed and clamps to it: x 20 heading for 30 at
        // velX 4 goes 24, 28, then 30.
        if (this.posX < this.baseX + (this.level.pathTable[this.pathRow][this.pathStep] + this.offset) * this.dirX) {
            this.posX += this.velX;
            if (this.posX > this.baseX + (this.level.pathTable[this.pathRow][this.pathStep] + this.offset) * this.dirX) {
                this.posX = this.baseX + (this.level.pathTable[this.pathRow][this.pathStep] + this.offset) * this.dirX;
            }
        }

        if (this.posX > this.baseX + (this.level.pathTable[this.pathRow][this.pathStep] + this.offset) * this.dirX) {
            this.posX -= this.velX;
            if (this.posX < this.baseX + (this.level.pathTable[this.pathRow][this.pathStep] + this.offset) * this.dirX) {
                this.posX = this.baseX + (this.level.pathTable[this.pathRow][this.pathStep] + this.offset) * this.dirX;
            }
        }

        // Multiplying by dirY flips these comparisons for upward paths, where velY is negative, so
        // each step still moves toward the target.
        if (this.posY * this.dirY > this.level.pathTable[this.pathRow][this.pathStep + 1] * this.dirY) {
            this.posY -= this.velY;
            if (this.posY * this.dirY < this.level.pathTable[this.pathRow][this.pathStep + 1] * this.dirY) {
                this.posY = this.level.pathTable[this.pathRow][this.pathStep + 1];
            }
        }

        if (this.posY * this.dirY < this.level.pathTable[this.pathRow][this.pathStep + 1] * this.dirY) {
            this.posY += this.velY;
            if (this.posY * this.dirY > this.level.pathTable[this.pathRow][this.pathStep + 1] * this.dirY) {
                this.posY = this.level.pathTable[this.pathRow][this.pathStep + 1];
            }
        }

    }


    public void dropItem() {
        // Runs on a kill. A drop happens only when randomInt(10) returns 0, and x is pulled in to
        // 10 pixels from either edge so the item starts on screen.
        if (this.health <= 0 && JsMIDlet.randomInt(10) == 0) {
            if (this.posX - this.level.itemsSprite.height / 2 <= 10) {
                this.posX = 10;
            }

            if (this.posX + this.level.itemsSprite.height / 2 >= JsMIDlet.screenWidth - 10) {
                this.posX = JsMIDlet.screenWidth - 10;
            }

            // drop 0 or 1 gives type 26, 2 gives 31, 4 to 6 give 28 and 9 gives 30; 3, 7 and 8
            // give nothing.
            int drop = JsMIDlet.randomInt(10);
            if (drop >= 0 && drop < 2) {
                this.level.spawnWave(this.posX, this.posY, 9, 0, 0, 0, 0, 26, 0, 0);
            }

            if (drop == 2) {
                this.level.spawnWave(this.posX, this.posY, 9, 0, 0, 0, 0, 31, 0, 0);
            }

            if (drop >= 4 && drop < 7) {
                this.level.spawnWave(this.posX, this.posY, 9, 0, 0, 0, 0, 28, 0, 0);
            }

            if (drop == 9) {
                this.level.spawnWave(this.posX, this.posY, 9, 0, 0, 0, 0, 30, 0, 0);
            }

        }
    }

    public void updateShot() {
        if (this.posY > JsMIDlet.screenHeight + 10) {
            this.alive = false;
        }

        this.posY += this.velY;
        this.posX += this.velX;
        // Type 17 plays frames up to 2 and holds there, while types 18 and 19 loop through all
        // their sprite's frames.
        if (this.type == 17 && this.animFrame < 2) {
            ++this.animFrame;
        }

        if (this.type == 18) {
            this.animFrame = ++this.animFrame % this.level.enemyBullet4.frameCount;
        }

        if (this.type == 19) {
            this.animFrame = ++this.animFrame % this.level.enemyBullet5.frameCount;
        }

        // A shot with no health left explodes only while it is on screen.
        if (this.health <= 0 && this.posY < JsMIDlet.screenHeight) {
            this.level.spawnExplosion(this.posX, this.posY, 0, 21);
            this.alive = false;
        }

    }

    public void release() {
        // Losing type 12 empties its sprite slot and clears the enemy list; type 13 empties only
        // its sprite slot.
        if (this.type == 12) {
            this.level.enemySprites[12] = null;
            this.level.clearEnemies();
        }

        if (this.type == 13) {
            this.level.enemySprites[13] = null;
        }

        // Anything still alive at release explodes, with 21 for shot types and 22 for the rest,
        // the same codes the update methods use.
        if (this.alive) {
            if (this.type >= 15 && this.type <= 19) {
                this.level.spawnExplosion(this.posX, this.posY, 0, 21);
            } else {
                this.level.spawnExplosion(this.posX, this.posY, 0, 22);
            }
        }

    }

    public Rect getBounds() {
        // hitTrim shortens only the height, so the top of the box stays at the anchor.
        return new Rect(this.posX - this.sprite.anchorX, this.posY - this.sprite.anchorY, this.sprite.width, this.sprite.height - this.hitTrim);
    }
}
