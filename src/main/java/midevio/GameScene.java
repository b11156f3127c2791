/*
 * Runs one play session of a vertical scrolling shooter, stepping through title scroll, mission
 * banner, wave-driven play, grace after a lost life, game over and a closing trial screen,
 * selected by the integer phase field. update advances one tick. It handles pause and the respawn
 * or finish waits, steps the phase timers and fires waveData rows through spawnWave when
 * waveIndexCounter matches a row's delay. It then runs checkCollisions and updates the four sprite
 * lists, and paint draws the matching screen from the same fields. The hero, shots and barrier are
 * actors in bulletList, while enemies and pickups share enemyList, and collision results feed
 * lives, bombs, shotLevel and the stage's score. initScreen must run before update or paint,
 * because it loads the sprites, builds the lists and ends by calling resetGame to place the first
 * hero.
 */
package midevio;

import app.game.JsMIDlet;
import app.game.NumberFont;
import app.game.Scene;
import app.game.Sprite;
import app.game.SpriteList;

import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameScene extends Scene {
    /**
     * Shared stage object: it supplies fps, the paused, respawning and finished flags,
     * previousState and scoreBoard, and receives setState when the session ends.
     */
    public GameStage state;
    /**
     * Key flags set by onKeyPressed and cleared by onKeyReleased or clearInputFlags; releases are
     * ignored while paused, so a flag can stay set across a pause.
     */
    public boolean leftHeld;
    public boolean rightHeld;
    public boolean upHeld;
    public boolean downHeld;
    public boolean fireHeld;
    public boolean key1Held;
    public boolean firing;
    /**
     * When set, state-0 actors take no contact damage in checkCollisions and spawnBarrier adds
     * nothing.
     */
    public boolean invulnerable;
    private boolean wavesPaused;
    /**
     * Set on each paused tick; the first unpaused tick resumes music, loading the title or game
     * track first if none is loaded.
     */
    private boolean musicPending;
    /**
     * Countdown for the respawning and finished waits in update; spawnHero sets it to fps*4 and
     * only that branch of update lowers it.
     */
    private int stateTimer;
    /**
     * Set to 2 by resetGame and lowered by one at each respawn.
     */
    public int introTimer;
    /**
     * Top edge of the scrolling map image; it starts at screenHeight minus the map height, so the
     * map's bottom lines up with the screen bottom.
     */
    public int mapScrollY;
    /**
     * Value the HUD health bar shows, from 0 to 50; loseLife sets it back to 50.
     */
    public int heroHealth;
    /**
     * Shot level from 1 to 3; spawnBullet passes it as the new actor's state, and pickups 28 and
     * 29 raise it.
     */
    public int shotLevel;
    public int lives;
    public int bombs;
    /**
     * Wave clock in ticks since the last group fired; it is negative before the first group, and
     * checkCollisions does nothing while it is below zero.
     */
    public int waveIndexCounter;
    /**
     * Index of the next waveData row waiting to fire; once it reaches the {-99} row, no more rows
     * fire.
     */
    public int waveIndex;
    public int[] bossCorner;
    /**
     * Bomb flash countdown started at 42 by bombExplode. While it is 0 or more, update freezes
     * play and the draw methods show the flash; -1 means idle.
     */
    public int flashTimer;
    /**
     * Position where spawnBarrier places the barrier actor.
     */
    public int heroX;
    public int heroY;
    /**
     * Scene phase: 0 title, 1 mission banner, 2 play, 3 grace after a lost life, 4 game over, 5
     * all waves fired and cleared, 6 trial screen.
     */
    public int phase;
    /**
     * Countdown for phases 1, 3, 4 and 5; each of those moves on when it runs out.
     */
    public int phaseTimer;
    /**
     * Ticks left for the alert and beware banners drawn by drawHud; updateWarnings starts them and
     * counts them down to -1.
     */
    public int warnTimer;
    public int bewareTimer;
    /**
     * The waveIndex at which the beware banner last started, so that banner starts once per
     * waiting row.
     */
    public int lastWave;
    /**
     * Map-change flash countdown started at 42 by triggerMapFlash; it works like flashTimer, and
     * when it is at 24 drawBackground swaps in the second map.
     */
    public int mapFlashTimer;
    /**
     * Index into bobOffsets for the UI bar shake; a hero hit sets it to 5 and update counts it
     * down to 0, so it stays inside the array.
     */
    public int hitFlashTimer;
    /**
     * Title text y; it starts at screenHeight and drops one pixel per title tick, and isTitleDone
     * tests it.
     */
    public int messageY;
    /**
     * Trial text y; it starts 30 pixels below the screen and, in phase 6, rises one pixel per tick
     * until it reaches 15.
     */
    public int stageY;
    public int unusedCounter;
    public Sprite heroSprite;
    public Sprite uiBar;
    public Sprite heroNormalBullet;
    public Sprite heroLeftBullet;
    public Sprite heroFireBullet;
    public Sprite barrierSprite;
    public Sprite lifeIcon;
    public Sprite bombIcon;
    public Sprite unusedSprite2;
    public Sprite boomDamage;
    public Sprite boomDie;
    public Sprite enemyBullet1;
    public Sprite enemyBullet2;
    public Sprite enemyBullet3;
    public Sprite enemyBullet4;
    public Sprite enemyBullet5;
    public Sprite textPause;
    public Sprite itemsSprite;
    public Sprite missionStart;
    public Sprite gameOverSprite;
    public Sprite specialImage;
    public Sprite textAlert;
    public Sprite textPress;
    public Sprite textBeware;
    public Sprite mapImage;
    public Sprite titleText;
    public Sprite titleBackground;
    public Sprite skipText;
    public Sprite trialText;
    public Sprite unusedSprite;
    /**
     * Indexed by enemy sprite number 1 to 11; entry 0 stays null.
     */
    public Sprite[] enemySprites;
    public Sprite[] pickupTexts;
    public Sprite unusedSprite3;
    public Sprite unusedSprite4;
    public Sprite unusedSprite5;
    public Sprite unusedSprite6;
    public Sprite bossSprite;
    /**
     * Holds the hero actor (state 0), its shots (states 1 to 3) and the barrier (state 31); update
     * treats an empty list in phase 2 or 5 as a lost life.
     */
    public SpriteList bulletList;
    /**
     * Holds both enemies (types up to 22) and pickups (types 26 to 31); checkCollisions tells them
     * apart by type.
     */
    public SpriteList enemyList;
    public SpriteList explosionList;
    public SpriteList effectList;
    public NumberFont scoreFont;

    // Actor kinds
    static final byte ACTOR_HERO = 0;
    /**
     * These values are the actor states checkCollisions tests: 0 for the hero, 1 to 3 for shots
     * matching shotLevel, and 31 for the barrier.
     */
    static final byte ACTOR_SHOT_1 = 1;
    static final byte ACTOR_SHOT_2 = 2;
    static final byte ACTOR_SHOT_3 = 3;
    static final byte ACTOR_BARRIER = 31;
    final byte unusedByte1;
    final byte unusedByte2;
    final byte unusedByte3;
    final byte unusedByte4;
    final byte unusedByte5;
    final byte unusedByte6;
    final byte unusedByte7;
    final byte unusedByte8;
    final byte unusedByte9;
    final byte unusedByte10;
    final byte unusedByte11;
    final byte unusedByte12;
    final byte unusedByte13;
    final byte unusedByte14;
    final byte unusedByte15;
    final short unusedShort1;
    /**
     * HUD layout: the health bar's left edge is at 75, its top is nine pixels above the screen
     * bottom, and it is 74 pixels wide when full.
     */
    final short hudBarX;
    final short hudY;
    final short healthBarWidth;
    final short heroSpeed;
    final short heroStartX;
    /**
     * Vertical shifts for the UI bar, read at index hitFlashTimer; a hit counting 5 down to 0
     * plays -2, 2, -3, 4, -5 and then rests at 0.
     */
    final short[] bobOffsets;
    /**
     * Extra ticks the title keeps scrolling after its text has left the top.
     */
    final short titleOverrun;

    // Enemy types
    static final byte ENEMY_1 = 1;
    static final byte ENEMY_2 = 2;
    static final byte ENEMY_3 = 3;
    static final byte ENEMY_4 = 4;
    static final byte ENEMY_5 = 5;
    static final byte ENEMY_6 = 6;
    static final byte ENEMY_7 = 7;
    static final byte ENEMY_8 = 8;
    static final byte ENEMY_9 = 9;
    static final byte ENEMY_10 = 10;
    static final byte ENEMY_11 = 11;
    static final byte ENEMY_12 = 12;
    static final byte ENEMY_13 = 13;
    static final byte ENEMY_15 = 15;
    static final byte ENEMY_16 = 16;
    static final byte ENEMY_17 = 17;
    static final byte ENEMY_18 = 18;
    static final byte ENEMY_19 = 19;
    static final byte ENEMY_20 = 20;
    static final byte ENEMY_21 = 21;
    static final byte ENEMY_22 = 22;
    // Item types picked up by the hero
    static final byte ITEM_HEALTH = 26;
    /**
     * The item types match the pickup cases in checkCollisions, and each case passes the effect
     * type ten higher to spawnEffect: 26 gives 36, up to 31 giving 41.
     */
    static final byte ITEM_LIFE = 27;
    static final byte ITEM_SHOT_2 = 28;
    static final byte ITEM_SHOT_3 = 29;
    static final byte ITEM_BOMB = 30;
    static final byte ITEM_BARRIER = 31;
    // Effect types shown on pickup
    static final byte EFFECT_HEALTH = 36;
    static final byte EFFECT_LIFE = 37;
    static final byte EFFECT_SHOT_2 = 38;
    static final byte EFFECT_SHOT_3 = 39;
    static final byte EFFECT_BOMB = 40;
    static final byte EFFECT_BARRIER = 41;

    // Movement paths as x, y point pairs
    short[][] pathTable;
    /**
     * A wave path value above this count selects path (value minus pathCount) with a mirrored
     * offset; with nine paths, value 11 means path 2 mirrored.
     */
    final int pathCount;

    // Each row: col 0 is the step delay before the row fires, cols 1..10 are passed to spawnWave.
    // The table ends with a {-99} row.
    short[][] waveData;

    /**
     * Builds the fixed layout values and the path and wave tables, then keeps the stage; it reads
     * stage.fps before storing stage and loads no sprites.
     */
    public GameScene(JsMIDlet midlet, GameStage stage) {
        super(midlet);
        this.unusedByte1 = (byte) 0x0f;
        this.unusedByte2 = (byte) 0x50;
        this.unusedByte3 = (byte) 0x00;
        this.unusedByte4 = (byte) 0x01;
        this.unusedByte5 = (byte) 0x02;
        this.unusedByte6 = (byte) 0x03;
        this.unusedByte7 = (byte) 0x04;
        this.unusedByte8 = (byte) 0x05;
        this.unusedByte9 = (byte) 0x06;
        this.unusedByte10 = (byte) 42;
        this.unusedByte11 = (byte) 3;
        this.unusedByte12 = (byte) 50;
        this.unusedByte13 = (byte) 50;
        this.unusedByte14 = (byte) 0x05;
        this.unusedByte15 = (byte) 50;
        this.unusedShort1 = (short) 25;
        this.hudBarX = (short) 75;
        this.hudY = (short) (JsMIDlet.screenHeight - 9);
        this.healthBarWidth = (short) 74;
        this.heroSpeed = (short) 2;
        this.heroStartX = (short) 42;
        this.bobOffsets = new short[] {
            0, -5, 4, -3, 2, -2
        };
        this.titleOverrun = (short) (stage.fps * 2);
        // Paths 0 to 5 run downward and end at y 242 or more, below the screen; paths 6 to 8 start
        // at y 220 and climb to y -80 or -22, matching the waveData rows that start at y 220 with
        // negative speed y.
        this.pathTable = new short[][] {{
            88, 0, 88, 12, 88, 24, 88, 36, 88, 48, 88, 60, 88, 72, 88, 300
        },{
            0, 0, 16, 24, 32, 48, 48, 72, 64, 96, 48, 120, 32, 144, 16, 168, 32, 192, 48, 300
        },{
            88, 0, 94, 9, 100, 18, 106, 27, 112, 36, 118, 45, 124, 54, 130, 63, 136, 72, 142, 81, 148, 90, 142, 99, 136, 108, 130, 117, 124, 126, 118, 135, 112, 144, 106, 153, 100, 162, 94, 171, 88, 180, 40, 242
        },{
            88, 80, 88, 300
        },{
            72, 16, 104, 48, 72, 80, 104, 112, 72, 144, 104, 176, 72, 208, 104, 250
        },{
            -40, 40, 0, 60, 40, 80, 80, 100, 120, 120, 160, 140, 200, 160, 300, 250
        },{
            88, 220, 88, 100, 88, 10, 88, -80
        },{
            0, 220, 16, 196, 32, 172, 48, 148, 64, 124, 48, 100, 32, 76, 16, 52, 32, 28, 48, -80
        },{
            88, 220, 94, 211, 100, 202, 106, 193, 112, 184, 118, 175, 124, 166, 130, 157, 136, 148, 142, 139, 148, 130, 142, 121, 136, 112, 130, 103, 124, 94, 118, 85, 112, 76, 106, 67, 100, 58, 94, 49, 88, 40, 40, -22
        }};
        this.pathCount = this.pathTable.length;
        {
            // 78 wave rows plus the {-99} terminator; the array size has to change with the row
            // count.
            short[][] _wd = new short[79][];
            int _i = 0;
            // Columns: delay, x, y, formation, count, path, target, shots, enemy type, speed x,
            // speed y.
            _wd[_i++] = new short[]{10, (short) (JsMIDlet.screenWidth / 4), -12, 0, 3, 0, -1, 0, 1, 2, 2};
            _wd[_i++] = new short[]{25, (short) (JsMIDlet.screenWidth / 4 + 75), -12, 0, 2, 0, 4, 0, 1, 2, 2};
            _wd[_i++] = new short[]{25, 75, -10, 0, 2, 0, -1, 0, 1, 2, 2};
            // A 0 delay fires this row in the same tick as the row above it.
            _wd[_i++] = new short[]{0, 125, -10, 9, 1, 0, 6, 0, 1, 2, 2};
            _wd[_i++] = new short[]{25, 30, -10, 1, 6, 1, 2, 0, 4, 2, 3};
            _wd[_i++] = new short[]{80, (short) (JsMIDlet.screenWidth / 2 + 15), -10, 9, 1, 2, 6, 0, 3, 2, 3};
            _wd[_i++] = new short[]{16, (short) (JsMIDlet.screenWidth / 2 + 15), -10, 9, 1, 2, -1, 0, 3, 2, 3};
            // Starts below the screen at y 220 on the climbing path 6; its negative speed y is
            // also what makes updateWarnings start the beware banner ahead of it.
            _wd[_i++] = new short[]{0, 20, 220, 0, 3, 6, -1, 0, 11, 2, -4};
            _wd[_i++] = new short[]{16, (short) (JsMIDlet.screenWidth / 2 + 15), -10, 9, 1, 2, 2, 0, 3, 2, 3};
            // pathCount + 2 selects path 2 mirrored about this row's x.
            _wd[_i++] = new short[]{0, (short) (JsMIDlet.screenWidth / 2 - 15), -10, 1, 8, (short) (pathCount + 2), -1, 0, 4, 2, 3};
            _wd[_i++] = new short[]{16, (short) (JsMIDlet.screenWidth / 2 + 15), -12, 9, 1, 2, -1, 0, 3, 2, 3};
            _wd[_i++] = new short[]{0, (short) (JsMIDlet.screenWidth / 2), -10, 9, 1, 3, 0, 10, 2, 1, 4};
            _wd[_i++] = new short[]{30, 60, -12, 0, 2, 0, -1, 0, 1, 2, 2};
            _wd[_i++] = new short[]{25, 100, -12, 0, 2, 0, -1, 0, 1, 2, 2};
            _wd[_i++] = new short[]{25, 25, -12, 0, 2, 0, -1, 0, 1, 2, 2};
            _wd[_i++] = new short[]{0, 140, 220, 1, 3, (short) (pathCount + 8), -1, 0, 8, 2, -3};
            _wd[_i++] = new short[]{50, (short) (JsMIDlet.screenWidth / 2), -12, 1, 5, 2, -1, 0, 3, 2, 3};
            _wd[_i++] = new short[]{10, 10, -16, 0, 5, 3, -1, 0, 7, 2, 8};
            _wd[_i++] = new short[]{50, 60, -16, 1, 3, 4, 6, 0, 1, 4, 4};
            _wd[_i++] = new short[]{40, 120, -16, 1, 2, (short) (pathCount + 4), -1, 0, 1, 4, 4};
            _wd[_i++] = new short[]{50, 30, -16, 1, 4, 4, -1, 0, 1, 4, 4};
            _wd[_i++] = new short[]{10, 10, -16, 0, 5, 3, -1, 0, 7, 2, 8};
            _wd[_i++] = new short[]{5, 100, -12, 1, 2, 0, -1, 0, 4, 2, 6};
            _wd[_i++] = new short[]{20, 110, -12, 1, 2, 0, -1, 0, 4, 2, 6};
            _wd[_i++] = new short[]{16, (short) (JsMIDlet.screenWidth / 2 + 15), -12, 1, 2, 0, -1, 0, 3, 2, 6};
            _wd[_i++] = new short[]{20, 140, -12, 1, 2, 0, -1, 0, 4, 2, 6};
            _wd[_i++] = new short[]{20, 20, -12, 1, 2, 0, -1, 0, 4, 2, 6};
            _wd[_i++] = new short[]{40, 60, -12, 1, 2, 0, -1, 0, 4, 2, 6};
            _wd[_i++] = new short[]{20, 80, -12, 1, 2, 0, -1, 0, 4, 2, 6};
            _wd[_i++] = new short[]{20, 110, -12, 1, 2, 0, -1, 0, 4, 2, 6};
            _wd[_i++] = new short[]{20, 130, -12, 1, 2, 0, -1, 0, 4, 2, 6};
            _wd[_i++] = new short[]{20, 55, -12, 1, 2, 0, -1, 0, 4, 2, 6};
            _wd[_i++] = new short[]{20, 145, -12, 1, 2, 0, -1, 0, 4, 2, 6};
            _wd[_i++] = new short[]{10, 60, -12, 0, 2, 0, -1, 0, 1, 2, 2};
            _wd[_i++] = new short[]{25, 10, -12, 0, 2, 0, 4, 0, 1, 2, 2};
            _wd[_i++] = new short[]{25, 120, -12, 0, 2, 0, -1, 0, 1, 2, 2};
            _wd[_i++] = new short[]{10, 10, -16, 0, 5, 3, -1, 0, 7, 2, 8};
            _wd[_i++] = new short[]{0, 60, 220, 1, 3, 7, -1, 0, 9, 4, -6};
            _wd[_i++] = new short[]{35, -40, 60, 1, 5, 5, 4, 10, 6, 4, 2};
            _wd[_i++] = new short[]{20, 40, 60, 1, 1, (short) (pathCount + 5), 4, 0, 6, 4, 2};
            _wd[_i++] = new short[]{20, 40, 60, 1, 1, (short) (pathCount + 5), 6, 0, 6, 4, 2};
            _wd[_i++] = new short[]{20, 40, 60, 1, 1, (short) (pathCount + 5), -1, 0, 6, 4, 2};
            // Formation 9 adds one enemy even though count is 0; type 5 here also makes
            // updateWarnings start the alert banner ahead of it.
            _wd[_i++] = new short[]{100, (short) (JsMIDlet.screenWidth / 4 * 2), -100, 9, 0, 0, 6, 50, 5, 2, 2};
            _wd[_i++] = new short[]{120, 25, -10, 0, 4, 0, 6, 10, 6, 4, 4};
            _wd[_i++] = new short[]{25, 110, -12, 1, 4, 1, 2, 0, 4, 2, 3};
            _wd[_i++] = new short[]{40, 10, -10, 0, 3, 0, 6, 10, 6, 4, 4};
            _wd[_i++] = new short[]{40, 12, -10, 0, 2, 3, 0, 6, 2, 1, 4};
            _wd[_i++] = new short[]{50, 100, -10, 0, 2, 3, 0, 8, 2, 1, 4};
            _wd[_i++] = new short[]{50, 30, -10, 0, 2, 3, 0, 7, 2, 1, 4};
            _wd[_i++] = new short[]{0, (short) (JsMIDlet.screenWidth / 2 - 25), -12, 1, 6, 2, 2, 0, 4, 2, 3};
            _wd[_i++] = new short[]{10, 10, -16, 0, 5, 3, -1, 0, 7, 2, 8};
            _wd[_i++] = new short[]{40, 120, -12, 0, 2, 3, 0, 8, 2, 1, 4};
            _wd[_i++] = new short[]{30, 10, -12, 0, 2, 3, 0, 9, 2, 1, 4};
            _wd[_i++] = new short[]{25, 30, -12, 1, 3, 2, 2, 0, 3, 2, 3};
            _wd[_i++] = new short[]{80, 40, -16, 1, 3, 4, 6, 0, 1, 4, 4};
            _wd[_i++] = new short[]{25, (short) (JsMIDlet.screenWidth - 30), -12, 1, 4, (short) (pathCount + 2), 2, 0, 3, 2, 3};
            _wd[_i++] = new short[]{0, 25, 220, 0, 4, 6, -1, 0, 10, 4, -6};
            _wd[_i++] = new short[]{20, 100, -12, 1, 3, 2, 2, 0, 3, 2, 3};
            _wd[_i++] = new short[]{40, 120, -16, 1, 2, (short) (pathCount + 4), -1, 0, 1, 4, 4};
            _wd[_i++] = new short[]{50, 40, -16, 1, 4, 4, -1, 0, 1, 4, 4};
            _wd[_i++] = new short[]{25, 110, -12, 1, 4, 1, 2, 0, 4, 2, 3};
            _wd[_i++] = new short[]{10, 10, -16, 0, 5, 3, -1, 0, 7, 2, 8};
            _wd[_i++] = new short[]{30, (short) (JsMIDlet.screenWidth / 4 + 75), -12, 0, 2, 0, 4, 0, 2, 1, 4};
            _wd[_i++] = new short[]{30, (short) (JsMIDlet.screenWidth / 4 + 25), -12, 0, 2, 0, 4, 0, 2, 1, 4};
            _wd[_i++] = new short[]{30, (short) (JsMIDlet.screenWidth / 4 * 2), -10, 9, 1, 0, 1538, 0, 1, 2, 3};
            _wd[_i++] = new short[]{0, (short) (JsMIDlet.screenWidth / 4 * 1), -10, 9, 1, 2, 1538, 0, 1, 2, 3};
            _wd[_i++] = new short[]{0, (short) (JsMIDlet.screenWidth / 4 * 3), -10, 9, 1, (short) (pathCount + 2), 1538, 0, 1, 2, 3};
            _wd[_i++] = new short[]{40, -10, 30, 1, 5, 2, 6, 0, 3, 2, 3};
            _wd[_i++] = new short[]{0, 70, -12, 0, 2, 0, 1538, 0, 1, 2, 2};
            _wd[_i++] = new short[]{10, 10, -16, 0, 5, 3, -1, 0, 7, 2, 8};
            _wd[_i++] = new short[]{0, 55, 220, 1, 3, 7, -1, 0, 9, 4, -6};
            _wd[_i++] = new short[]{20, 25, -10, 9, 1, 3, 0, 9, 2, 1, 4};
            _wd[_i++] = new short[]{0, 50, -10, 9, 1, 3, 0, 8, 2, 1, 4};
            _wd[_i++] = new short[]{20, 75, -10, 9, 1, 3, 0, 7, 2, 1, 4};
            _wd[_i++] = new short[]{0, 100, -10, 9, 1, 3, 0, 6, 2, 1, 4};
            _wd[_i++] = new short[]{100, 25, -10, 0, 4, 0, 4, 10, 6, 4, 4};
            _wd[_i++] = new short[]{30, 75, -10, 0, 3, 0, 4, 10, 6, 4, 4};
            _wd[_i++] = new short[]{30, (short) (JsMIDlet.screenWidth / 4 * 2), -100, 9, 0, 0, 6, 55, 5, 2, 2};
            // Terminator: its -99 delay never equals the clock, which counts up from 0, so
            // waveIndex stays here, and it also stops the do-while in update that walks over
            // 0-delay rows.
            _wd[_i++] = new short[]{-99};
            this.waveData = _wd;
        }
        this.state = stage;
    }


    /**
     * Loads every sprite, creates the four lists and sets the starting values of 5 lives, 3 bombs,
     * 50 health and shot level 1. The call to resetGame has to come last, since spawnHero reads
     * heroSprite and adds to bulletList.
     */
    public void initScreen() {
        this.titleText = new Sprite("texts-title");
        this.titleBackground = new Sprite("bg-text-title");
        this.mapImage = new Sprite("map1");
        this.uiBar = new Sprite("UI_bar");
        this.skipText = new Sprite("1-to-skip");

        this.heroSprite = new Sprite("hero", 5, 1, 0);
        this.heroSprite.load();
        this.heroNormalBullet = new Sprite("b-hero-normal");
        this.heroNormalBullet.load();
        this.heroLeftBullet = new Sprite("b-hero-L");
        this.heroLeftBullet.load();
        this.heroFireBullet = new Sprite("b-hero-F", 2, 1, 0);
        this.heroFireBullet.load();

        this.lifeIcon = new Sprite("ui_life");
        this.bombIcon = new Sprite("ui_bom");
        this.barrierSprite = new Sprite("baria", 4, 1, 0);

        // Indexes 1 to 11 are loaded as two-frame strips; the loop starts at 1, so entry 0 stays
        // null.
        this.enemySprites = new Sprite[12];
        for (int i = 1; i < this.enemySprites.length; i++) {
            this.enemySprites[i] = new Sprite("enemy-" + i, 2, 1, 0);
            this.enemySprites[i].load();
        }
        // Entries 6 and 7 are then replaced, dropping the loaded versions: 6 becomes a four-frame
        // strip and 7 a single image, and checkCollisions reads the frameCount of entry 6.
        this.enemySprites[6] = new Sprite("enemy-" + 6, 4, 1, 0);
        this.enemySprites[7] = new Sprite("enemy-" + 7);

        this.enemyBullet1 = new Sprite("b-enemy-1");
        this.enemyBullet1.load();
        this.enemyBullet2 = new Sprite("b-enemy-2");
        this.enemyBullet2.load();
        this.enemyBullet3 = new Sprite("b-enemy-3", 3, 1, 0);
        this.enemyBullet3.load();
        this.enemyBullet4 = new Sprite("b-enemy-4", 4, 1, 0);
        this.enemyBullet4.load();
        this.enemyBullet5 = new Sprite("b-enemy-5", 2, 1, 0);
        this.enemyBullet5.load();

        this.boomDamage = new Sprite("boom_damage", 2, 1, 0);
        this.boomDamage.load();
        this.boomDie = new Sprite("boom_die", 6, 1, 0);
        this.boomDie.load();
        this.itemsSprite = new Sprite("items", 6, 1, 0);
        this.itemsSprite.load();

        // Texts shown on pickup
        this.pickupTexts = new Sprite[6];
        for (int i = 0; i < this.pickupTexts.length; i++) {
            this.pickupTexts[i] = new Sprite("text-ob-" + i);
            this.pickupTexts[i].load();
        }

        this.textBeware = new Sprite("text-beware");
        this.textBeware.load();
        this.textAlert = new Sprite("text-alert");
        this.textAlert.load();
        this.textPress = new Sprite("text-press-1");
        this.textPress.load();
        this.textPause = new Sprite("pause");
        this.textPause.load();
        this.missionStart = new Sprite("mission-start");
        this.missionStart.load();
        this.gameOverSprite = new Sprite("game-over");
        this.gameOverSprite.load();
        this.specialImage = new Sprite("specail-image");
        this.specialImage.load();

        this.bossCorner = new int[2];
        // Capacities are 20, 30, 30 and 5; canSpawn keeps five enemy slots spare.
        this.bulletList = new SpriteList(20);
        this.bulletList.clear();
        this.enemyList = new SpriteList(30);
        this.enemyList.clear();
        this.explosionList = new SpriteList(30);
        this.explosionList.clear();
        this.effectList = new SpriteList(5);
        this.effectList.clear();

        this.mapScrollY = JsMIDlet.screenHeight - this.mapImage.height;

        // NumberFont score display
        this.scoreFont = new NumberFont("number_score", 10, 1);
        // Advance widths for the digits '0' to '9'; '1' is narrower, at 9 pixels.
        int[] widths = new int[]{11, 9, 11, 11, 11, 11, 11, 11, 11, 11};
        this.scoreFont.setRange('0', '9', widths);

        this.bombs = 3;
        this.lives = 5;
        this.heroHealth = 50;
        this.shotLevel = 1;
        this.waveIndex = 0;
        // The wave clock starts fps*2 ticks below 0, and phase 1 lasts the same fps*2 ticks,
        // because both count only on ticks after the title ends; so the mission banner clears just
        // as the clock reaches 0 and collisions begin.
        this.waveIndexCounter = -(this.state.fps * 2);
        this.phase = 0;
        this.phaseTimer = Math.abs(this.waveIndexCounter);
        // With -1, the bomb-flash freeze in update does not trigger on the first play tick.
        this.flashTimer = -1;
        this.firing = true;

        // The trial text starts 30 pixels below the screen bottom.
        this.messageY = this.stageY = JsMIDlet.screenHeight;
        this.stageY += 0x1e;
        resetGame();
    }

    public void reset() {
    }

    /**
     * Advances one tick. The early returns set the order: pause, then the respawn or finish wait,
     * the title, the trial screen and the two flash freezes, and only then the phase timers, wave
     * firing, collisions and list updates.
     */
    public void update() {
        if (this.state.paused) {
            this.musicPending = true;
            return;
        }
        // While respawning or finished, only stateTimer runs. When it drops below 0, a respawn
        // places a new hero, and a finish goes to state 8 for a new high score or otherwise back
        // to previousState.
        if (this.state.respawning || this.state.finished) {
            if (--this.stateTimer < 0) {
                if (this.state.respawning) {
                    this.introTimer--;
                    spawnHero();
                } else if (this.state.scoreBoard.isNewHighScore()) {
                    this.state.setState((byte) 0x08);
                } else {
                    this.state.setState(this.state.previousState);
                }
            }
            return;
        }

        if (this.musicPending) {
            if (!this.midlet.isMusicLoaded()) {
                String sound = this.phase == 0 ? "musictitle" : "musicgame";
                this.midlet.loadMusic(sound);
            }
            this.midlet.resumeMusic();
            this.musicPending = false;
        }

        // Title scroll: the first title tick, with messageY still at screenHeight, starts the
        // title track.
        if (this.phase == 0 && !isTitleDone()) {
            if (this.messageY == JsMIDlet.screenHeight) {
                this.midlet.loadMusic("musictitle");
                this.midlet.resumeMusic();
            }
            this.messageY--;
            return;
        }

        // Leaving phase 0 releases the title sprites. drawTitle and isTitleDone read them, so both
        // may only run while phase is 0.
        if (this.phase == 0 && isTitleDone()) {
            this.phase = 1;
            this.midlet.stopMusic();
            this.midlet.closeMusic();
            this.midlet.loadMusic("musicgame");
            this.midlet.resumeMusic();
            releaseTitle();
        }

        // Trial screen: the map scrolls and the text rises until stageY is 15, from which point
        // onKeyPressed lets any key finish the session.
        if (this.phase == 6 && this.stageY > 15) {
            this.stageY--;
            scrollMap();
            return;
        }

        // A bomb flash freezes play for 43 ticks, as flashTimer runs from 42 down to -1; enemies,
        // shots and the wave clock all wait.
        if (this.flashTimer >= 0) {
            this.flashTimer--;
            return;
        }

        if (this.mapFlashTimer >= 0) {
            this.mapFlashTimer--;
            return;
        }

        // Phase 3, set by loseLife for fps*3 ticks, returns to play when phaseTimer runs out.
        if (this.phase == 3 && --this.phaseTimer <= 0) {
            this.phase = 2;
        }
        // Phase 1 ends into play; missionStart can be dropped because drawHud draws it only in
        // phase 1.
        if (this.phase == 1 && --this.phaseTimer <= 0) {
            this.phase = 2;
            this.missionStart = null;
        }
        // Game over: after fps*3 ticks finished is set, and the next tick begins the stateTimer
        // wait.
        if (this.phase == 4 && --this.phaseTimer <= 0) {
            this.state.finished = true;
        }
        // Phase 5 counts from 80 down to -1, so the trial screen opens 81 ticks after the tick on
        // which the last enemy left and phase 5 began.
        if (this.phase == 5 && --this.phaseTimer <= -1) {
            showTrialEnd();
            this.midlet.resumeMusic();
        }

        // waveIndex above length - 2 means it points at the {-99} row, index 78, so every row has
        // fired; the phase change then waits until enemyList is empty.
        if (this.phase == 2 && this.waveData.length - 2 < this.waveIndex && this.enemyList.size() == 0) {
            this.phase = 5;
            this.phaseTimer = 0x50;
        }

        // Column 0 counts from the tick the previous group fired, because the counter is reset to
        // 0 after each spawn. The first row fires fps*2 + 10 ticks after initScreen, since the
        // counter starts at -(fps*2).
        if (this.waveData[this.waveIndex][0] == this.waveIndexCounter) {
            // Spawns the matching row, then each following row whose delay is 0, leaving waveIndex
            // on the next row with a nonzero delay. Example: 25 ticks after row 1 fires, rows 2
            // and 3 (delays 25 and 0) spawn in one tick.
            do {
                spawnWave(
                    this.waveData[this.waveIndex][1],
                    this.waveData[this.waveIndex][2],
                    this.waveData[this.waveIndex][3],
                    this.waveData[this.waveIndex][4],
                    this.waveData[this.waveIndex][5],
                    this.waveData[this.waveIndex][6],
                    this.waveData[this.waveIndex][7],
                    this.waveData[this.waveIndex][8],
                    this.waveData[this.waveIndex][9],
                    this.waveData[this.waveIndex][10]
                );
            } while (this.waveData[++this.waveIndex][0] == 0);
            this.waveIndexCounter = 0;
        }

        // An empty bulletList means the hero actor is gone; loseLife either adds a new hero or
        // moves to phase 4, so this runs once per loss.
        if (this.bulletList.size() == 0 && (this.phase == 2 || this.phase == 5)) {
            loseLife();
        }

        checkCollisions();
        scrollMap();
        updateWarnings();
        this.enemyList.update();
        this.bulletList.update();
        this.explosionList.update();
        this.effectList.update();

        // While wavesPaused is set the wave clock stands still, so no further rows fire.
        if (!this.wavesPaused) {
            this.waveIndexCounter++;
        }
        // Stops at 0, which keeps the bobOffsets index in range.
        if (this.hitFlashTimer > 0) {
            this.hitFlashTimer--;
        }
    }

    /**
     * Draws the title or trial screen alone, each with its own pause overlay; otherwise it draws
     * the play screen, enemies first and explosions last, and drawHud adds the pause overlay
     * there.
     */
    public void paint(Graphics g) {
        JsMIDlet.setClip(g);

        if (this.phase == 0 && !isTitleDone()) {
            drawTitle(g);
            if (this.state.paused) {
                JsMIDlet.setClip(g);
                int[] xPoints = new int[]{0, JsMIDlet.screenWidth, JsMIDlet.screenWidth, 0};
                int[] yPoints = new int[]{0, 0, JsMIDlet.screenHeight, JsMIDlet.screenHeight};
                // DirectGraphics.fillPolygon takes the colour as a single ARGB int, which plain
                // Graphics.fillRect does not.
                DirectUtils.getDirectGraphics(g).fillPolygon(xPoints, 0, yPoints, 0, 4, -1358954496);
                this.textPause.draw(g, JsMIDlet.screenWidth / 2, JsMIDlet.screenHeight / 2);
            }
            return;
        }
        if (this.phase == 6) {
            drawMap(g);
            if (this.state.paused) {
                JsMIDlet.setClip(g);
                int[] xPoints = new int[]{0, JsMIDlet.screenWidth, JsMIDlet.screenWidth, 0};
                int[] yPoints = new int[]{0, 0, JsMIDlet.screenHeight, JsMIDlet.screenHeight};
                DirectUtils.getDirectGraphics(g).fillPolygon(xPoints, 0, yPoints, 0, 4, -1358954496);
                this.textPause.draw(g, JsMIDlet.screenWidth / 2, JsMIDlet.screenHeight / 2);
            }
            return;
        }

        drawBackground(g);
        this.enemyList.draw(g);
        this.bulletList.draw(g);
        this.effectList.draw(g);
        this.explosionList.draw(g);
        drawHud(g);
        drawScore(g);
    }

    /**
     * Tiles the map vertically: one copy at mapScrollY, one a map height above it, and a third
     * above that while the second copy's top is still below 0. Example with a 320-pixel screen and
     * a 300-pixel map: at mapScrollY 320 the copies sit at 320, 20 and -280.
     */
    public void drawMap(Graphics g) {
        this.mapImage.draw(g, 0, this.mapScrollY);
        this.mapImage.draw(g, 0, this.mapScrollY - this.mapImage.height);
        if (this.mapScrollY - this.mapImage.height > 0) {
            this.mapImage.draw(g, 0, this.mapScrollY - this.mapImage.height * 2);
        }
        this.trialText.draw(g, 0, this.stageY);
    }

    /**
     * Moves the map down one pixel; once its top passes screenHeight it jumps back one map height,
     * to where the copy above stood, so the tiling looks continuous.
     */
    public void scrollMap() {
        this.mapScrollY++;
        if (this.mapScrollY > JsMIDlet.screenHeight) {
            this.mapScrollY = JsMIDlet.screenHeight - this.mapImage.height;
        }
    }

    /**
     * Centres the title text horizontally at messageY and draws the skip hint at x 10, one of its
     * own heights below the top.
     */
    public void drawTitle(Graphics g) {
        this.titleBackground.draw(g, 0, 0);
        this.titleText.draw(g, JsMIDlet.screenWidth / 2 - this.titleText.width / 2, this.messageY);
        this.skipText.draw(g, 10, this.skipText.height);
    }

    // Draws the scrolling map, or a white flash while a flash timer runs
    public void drawBackground(Graphics g) {
        // Bomb flash: from 23 down to 8 the screen is white on even values and shows the map on
        // odd ones, then solid white from 7 to 0; at 24 and above the map is drawn normally.
        if (this.flashTimer >= 0 && this.flashTimer < 0x18) {
            g.setColor(0xFFFFFF);
            if (this.flashTimer >= 8 && this.flashTimer % 2 == 0) {
                g.fillRect(0, 0, JsMIDlet.screenWidth, JsMIDlet.screenHeight);
                return;
            }
            if (this.flashTimer < 8) {
                g.fillRect(0, 0, JsMIDlet.screenWidth, JsMIDlet.screenHeight);
                return;
            }
        }
        if (this.mapFlashTimer == 0x18) {
            // loadMap also empties enemyList, so the map change clears the field as the white part
            // of the flash begins.
            loadMap("map2");
        }
        if (this.mapFlashTimer >= 0 && this.mapFlashTimer < 0x18) {
            g.setColor(0xFFFFFF);
            if (this.mapFlashTimer >= 8 && this.mapFlashTimer % 2 == 0) {
                g.fillRect(0, 0, JsMIDlet.screenWidth, JsMIDlet.screenHeight);
                return;
            }
            if (this.mapFlashTimer < 8) {
                g.fillRect(0, 0, JsMIDlet.screenWidth, JsMIDlet.screenHeight);
                return;
            }
        }

        this.mapImage.draw(g, 0, this.mapScrollY);
        this.mapImage.draw(g, 0, this.mapScrollY - this.mapImage.height);
        if (this.mapScrollY - this.mapImage.height > 0) {
            this.mapImage.draw(g, 0, this.mapScrollY - this.mapImage.height * 2);
        }
    }

    // Draws the HUD: bar, bombs, lives, gauge, messages and pause overlay
    public void drawHud(Graphics g) {
        this.uiBar.draw(g, 2, JsMIDlet.screenHeight - this.uiBar.height - 2 + this.bobOffsets[this.hitFlashTimer]);

        for (int i = 0; i < this.bombs; i++) {
            // Bomb icons stack upward, 6 pixels apart, starting 27 pixels above the bottom.
            this.bombIcon.draw(g, 6, JsMIDlet.screenHeight - 27 - i * 6);
        }
        // At most five life icons are drawn, one icon width apart.
        for (int i = 0; i < this.lives; i++) {
            if (i < 5) {
                this.lifeIcon.draw(g, 11 + i * this.lifeIcon.width, JsMIDlet.screenHeight - 10);
            }
        }

        // Health bar, heroHealth out of 50
        g.setColor(6353447);
        JsMIDlet.setClip(g);
        // heroHealth out of 50 is scaled onto healthBarWidth (74) pixels: 50 gives 74 and 25 gives
        // 37. Multiplying first keeps small values from truncating to 0.
        g.fillRect(this.hudBarX, this.hudY, this.heroHealth * this.healthBarWidth / 50, 2);
        if (this.phase == 1) {
            this.missionStart.draw(g, JsMIDlet.screenWidth / 2, JsMIDlet.screenHeight / 2);
        }
        if (this.phase == 4) {
            // The offset flips every two ticks to jitter the game-over image: phaseTimer 4 and 5
            // give -1, 6 and 7 give 1.
            int yOff = this.phaseTimer % 4 != 0 && this.phaseTimer % 4 != 1 ? 1 : -1;
            this.gameOverSprite.draw(g, JsMIDlet.screenWidth / 2, JsMIDlet.screenHeight / 2 + yOff);
        }
        if (this.warnTimer > 0) {
            // Same jitter with the signs reversed: warnTimer 4 and 5 give 1, 6 and 7 give -1.
            int warnOff = this.warnTimer % 4 != 1 && this.warnTimer % 4 != 0 ? -1 : 1;
            this.textAlert.draw(g, JsMIDlet.screenWidth / 2,
                JsMIDlet.screenWidth / 2 - this.textAlert.height + warnOff);
        }
        if (this.bewareTimer > 0) {
            int bewareOff = this.bewareTimer % 4 != 1 && this.bewareTimer % 4 != 0 ? -1 : 1;
            this.textBeware.draw(g, JsMIDlet.screenWidth / 2,
                JsMIDlet.screenWidth / 2 + this.textBeware.height + bewareOff);
        }
        // specialImage slides in during the first three flash ticks, x going from -w/2 at 42 to 0
        // at 41 and w/2 at 40, then rests centred from 39 to 8. Example: a 40-pixel image sits at
        // -20, 0 and then 20.
        if (this.flashTimer > 0) {
            if (this.flashTimer >= 40) {
                this.specialImage.draw(g,
                    -this.specialImage.width / 2 + this.specialImage.width / 2 * (0x2a - this.flashTimer),
                    JsMIDlet.screenHeight / 2);
            } else if (this.flashTimer >= 8) {
                this.specialImage.draw(g,
                    JsMIDlet.screenWidth / 2,
                    JsMIDlet.screenHeight / 2);
            }
        }
        if (this.state.paused) {
            JsMIDlet.setClip(g);
            int[] xPoints = new int[]{0, JsMIDlet.screenWidth, JsMIDlet.screenWidth, 0};
            int[] yPoints = new int[]{0, 0, JsMIDlet.screenHeight, JsMIDlet.screenHeight};
            DirectUtils.getDirectGraphics(g).fillPolygon(xPoints, 0, yPoints, 0, 4, -1358954496);
            this.textPause.draw(g, JsMIDlet.screenWidth / 2, JsMIDlet.screenHeight / 2);
        }

        JsMIDlet.setClip(g);
        g.setColor(0xFFFFFF);
        // Drawn after the pause overlay, so the label stays uncovered.
        g.drawString("Trial", 5, 2, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Right-aligned two pixels from the right edge; nothing is drawn when the stage has no
     * scoreBoard.
     */
    public void drawScore(Graphics g) {
        if (this.state.scoreBoard != null) {
            this.scoreFont.draw(g, JsMIDlet.screenWidth - 2, 4,
                String.valueOf(this.state.scoreBoard.getScore()), Graphics.RIGHT);
        }
    }

    /**
     * Draws the press prompt near y 145, bobbing by one pixel every two ticks of the caller's
     * timer.
     */
    public void drawPressText(int timer, Graphics g) {
        int off = timer % 4 != 0 && timer % 4 != 1 ? -1 : 1;
        this.textPress.draw(g, this.textPress.width / 2 + 4, 145 + off);
    }

    /**
     * Counts both banner timers down to -1, then looks at the row after waveIndex during play or
     * grace. A coming group of type 5, 12, 13 or 20 starts the alert for fps*3 ticks, and a coming
     * row with negative speed y, whose enemies enter from below, starts the beware banner for
     * fps*2 ticks.
     */
    public void updateWarnings() {
        if (this.warnTimer >= 0) {
            this.warnTimer--;
        }
        if (this.bewareTimer >= 0) {
            this.bewareTimer--;
        }
        // A delay of 0 or more rules out the {-99} terminator, which has one column, before
        // columns 8 and 10 are read.
        if (this.waveData.length > this.waveIndex + 1 && this.waveData[this.waveIndex + 1][0] >= 0
            && (this.phase == 2 || this.phase == 3)) {
            short enemyType = this.waveData.length > this.waveIndex + 1
                ? this.waveData[this.waveIndex + 1][8]
                : (short) -1;
            if (this.warnTimer < 0 && (enemyType == 5 || enemyType == 12 || enemyType == 13 || enemyType == 20)) {
                this.warnTimer = this.state.fps * 3;
            }
            short next = this.waveData.length > this.waveIndex + 1
                ? this.waveData[this.waveIndex + 1][10]
                : (short) -1;
            // lastWave lets beware start once per waveIndex.
            if (this.bewareTimer < 0 && next < 0 && this.lastWave != this.waveIndex) {
                this.bewareTimer = this.state.fps * 2;
                this.lastWave = this.waveIndex;
            }
        }
    }

    /**
     * Tests every bulletList actor against every enemyList entry. For enemies of type 20 or less,
     * the two sides trade damage: the actor loses the enemy's remaining health and the enemy loses
     * the actor's hp. Example: an actor with hp 50 meeting an enemy with health 10 ends with hp 40
     * and the enemy at -40. Pickups of types 26 to 31 touched by the hero apply their effect and
     * are marked dead.
     */
    public void checkCollisions() {
        if (this.waveIndexCounter < 0) {
            return;
        }
        for (int i = 0; i < this.bulletList.size(); i++) {
            Actor bullet = (Actor)this.bulletList.get(i);
            for (int j = 0; j < this.enemyList.size(); j++) {
                Enemy enemy = (Enemy)this.enemyList.get(j);
                // In phase 5, each enemy reached has its health set to -1, so none of them trade
                // damage.
                if (this.phase == 5) {
                    enemy.health = -1;
                }
                if (enemy.type <= 20 && bullet.getBounds().intersect(enemy.getBounds()) != null
                    && bullet.hp > 0 && enemy.health > 0) {
                    // Both values are read before either side changes, so the exchange uses the
                    // amounts from before the hit.
                    int bulletDamage = enemy.health;
                    int enemyDamage = bullet.hp;
                    // Types 15, 16, 17 and 19 react only in phase 2, and only to the hero or the
                    // barrier, so shots pass through them; the enemy still loses health when an
                    // invulnerable hero takes none.
                    if (enemy.type >= 15 && enemy.type <= 19 && enemy.type != 18) {
                        if (enemy.type >= 15 && enemy.type <= 19
                            && (bullet.state == 0 || bullet.state == 31) && this.phase == 2) {
                            if (bullet.state == 0 && !this.invulnerable) {
                                bullet.hp -= bulletDamage;
                                // hitFlashTimer 5 starts the UI bar shake.
                                this.hitFlashTimer = this.bobOffsets.length - 1;
                            }
                            if (bullet.state != 0) {
                                bullet.hp -= bulletDamage;
                            }
                            enemy.health -= enemyDamage;
                        }
                    } else if (this.phase == 2) {
                        if (bullet.state == 0 && !this.invulnerable) {
                            bullet.hp -= bulletDamage;
                            enemy.health -= enemyDamage;
                            this.hitFlashTimer = this.bobOffsets.length - 1;
                        }
                        if (bullet.state >= 1 && bullet.state <= 3) {
                            bullet.hp -= bulletDamage;
                            enemy.health -= enemyDamage;
                        }
                        if (bullet.state == 31) {
                            bullet.hp -= bulletDamage;
                            enemy.health -= enemyDamage;
                        }
                    } else if (this.phase == 3 && bullet.state >= 1 && bullet.state <= 3) {
                        bullet.hp -= bulletDamage;
                        enemy.health -= enemyDamage;
                    }

                    // Damage frame: types below 15 other than 6 advance one frame when hit by a
                    // non-hero actor, and type 20 on any contact; type 6 jumps two frames while it
                    // is in the first half of its strip.
                    if (enemy.type < 15 && enemy.type != 6 && bullet.state != 0 || enemy.type == 20) {
                        enemy.animFrame++;
                    }
                    if (enemy.type == 6 & enemy.animFrame < this.enemySprites[6].frameCount / 2
                        && this.phase == 2 && bullet.state != 0) {
                        enemy.animFrame += 2;
                    }
                }
                // Pickups are collected only by the state-0 actor, in any phase and whether or not
                // it is invulnerable.
                if (enemy.type >= 26 && enemy.type <= 31 && bullet.state == 0
                    && bullet.getBounds().intersect(enemy.getBounds()) != null) {
                    switch (enemy.type) {
                        case 26:
                            // Restores 25 hp, capped at 50: 40 becomes 50 and 20 becomes 45.
                            bullet.hp += 25;
                            if (bullet.hp > 50) {
                                bullet.hp = 50;
                            }
                            spawnEffect(enemy.posX, enemy.posY, 36);
                            break;
                        case 27:
                            if (++this.lives > 5) {
                                this.lives = 5;
                            }
                            spawnEffect(enemy.posX, enemy.posY, 37);
                            break;
                        case 28:
                            this.shotLevel = 2;
                            spawnEffect(enemy.posX, enemy.posY, 38);
                            break;
                        case 29:
                            this.shotLevel = 3;
                            spawnEffect(enemy.posX, enemy.posY, 39);
                            break;
                        case 30:
                            if (++this.bombs > 3) {
                                this.bombs = 3;
                            }
                            spawnEffect(enemy.posX, enemy.posY, 40);
                            break;
                        case 31:
                            spawnEffect(enemy.posX, enemy.posY, 41);
                            spawnBarrier();
                            break;
                    }
                    enemy.alive = false;
                }
            }
        }
    }

    public void clearInputFlags() {
        this.key1Held = false;
        this.fireHeld = false;
        this.downHeld = false;
        this.upHeld = false;
        this.rightHeld = false;
        this.leftHeld = false;
    }

    /**
     * Ignored while paused. On the trial screen, once the text has settled, any key sets finished,
     * which ends the session after the stateTimer wait.
     */
    public void onKeyPressed(int keyCode) {
        if (this.state.paused) {
            return;
        }
        if (this.phase == 6 && this.stageY <= 15) {
            this.state.finished = true;
        }
        switch (keyCode) {
            case Canvas.UP:
                this.upHeld = true;
                break;
            case Canvas.LEFT:
                this.leftHeld = true;
                break;
            case Canvas.RIGHT:
                this.rightHeld = true;
                break;
            case Canvas.DOWN:
                this.downHeld = true;
                break;
            case Canvas.FIRE:
                this.fireHeld = true;
                break;
            // The '1' key skips the title and drops a bomb.
            case Canvas.KEY_NUM1:
                this.key1Held = true;
                break;
        }
    }

    public void onKeyReleased(int keyCode) {
        if (this.state.paused) {
            return;
        }
        switch (keyCode) {
            case Canvas.UP:
                this.upHeld = false;
                break;
            case Canvas.LEFT:
                this.leftHeld = false;
                break;
            case Canvas.RIGHT:
                this.rightHeld = false;
                break;
            case Canvas.DOWN:
                this.downHeld = false;
                break;
            case Canvas.FIRE:
                this.fireHeld = false;
                break;
            case Canvas.KEY_NUM1:
                this.key1Held = false;
                break;
        }
    }

    /**
     * Clears finished and paused, resets the score through scoreBoard and places the first hero;
     * initScreen calls it last.
     */
    public void resetGame() {
        this.state.finished = false;
        this.state.paused = false;
        this.state.scoreBoard.resetScore();
        this.introTimer = 2;
        spawnHero();
    }

    /**
     * Clears respawning, restarts stateTimer at fps*4 and adds a state-0 actor at half the screen
     * width, 35 pixels plus half the hero height above the bottom.
     */
    public void spawnHero() {
        this.state.respawning = false;
        this.stateTimer = this.state.fps * 4;
        this.bulletList.add(new Actor(this, this.midlet, JsMIDlet.screenWidth / 2,
            JsMIDlet.screenHeight - this.heroSprite.height / 2 - 35, 0));
    }

    /**
     * The new actor's state is shotLevel, which gives shot kinds 1 to 3.
     */
    public void spawnBullet(int x, int y) {
        this.bulletList.add(new Actor(this, this.midlet, x, y, this.shotLevel));
    }

    public void spawnExplosion(int x, int y, int speed, int type) {
        this.explosionList.add(new FrameEffect(this.midlet, this, type, speed, x, y));
    }

    /**
     * Adds a single enemy only when canSpawn allows, with path, target and shots set to 0.
     */
    public void spawnEnemy(int x, int y, int type) {
        if (canSpawn()) {
            this.enemyList.add(new Enemy(this.midlet, this, x, y, 0, 0, 0, 0, 0, type, 0, 0));
        }
    }

    public void spawnEnemyWithType(int x, int y, int offset, int type) {
        if (canSpawn()) {
            this.enemyList.add(new Enemy(this.midlet, this, x, y, 0, offset, 0, 0, 0, type, 0, 0));
        }
    }

    public void addPoints(int points) {
        this.state.scoreBoard.addPoints(points);
    }

    /**
     * Adds a floating label to effectList; the pickup code passes the item's posX, its posY and an
     * effect type from 36 to 41.
     */
    public void spawnEffect(int value, int spawnX, int type) {
        this.effectList.add(new FloatingLabel(this.midlet, this, type, value, spawnX));
    }

    /**
     * The barrier is an actor with state 31 at heroX, heroY, given a lifetime of 100 through
     * setLifetime.
     */
    public void spawnBarrier() {
        if (!this.invulnerable) {
            this.bulletList.add(new Actor(this, this.midlet, this.heroX, this.heroY, 31)).setLifetime(100);
        }
    }

    /**
     * Does nothing when bulletList has no actors. Otherwise it uses a bomb, takes 50 health from
     * each enemy of type 20 or less whose posY is above -5, advances the frame of those below type
     * 15, and starts the 42-tick flash that freezes update.
     */
    public void bombExplode() {
        if (this.bulletList.size() == 0) {
            return;
        }
        this.bombs--;
        for (int i = 0; i < this.enemyList.size(); i++) {
            Enemy enemy = (Enemy)this.enemyList.get(i);
            if (enemy.type <= 20 && enemy.posY > -5) {
                enemy.health -= 50;
                if (enemy.type < 15) {
                    enemy.animFrame++;
                }
            }
        }
        this.flashTimer = 0x2a;
    }

    /**
     * canSpawn is checked once per call, not per enemy. Formation 1 reads waveData at waveIndex,
     * which is the row update is firing at that moment.
     */
    public void spawnWave(int x, int y, int formation, int count, int path, int target, int shots, int enemyType, int speedX, int speedY) {
        if (!canSpawn()) {
            return;
        }

        int pathIndex = path;
        int pathOffset = 0;
        // Paths below pathCount are shifted so they start at x. Path 2 starts at 88, so x 60 gives
        // offset -28.
        if (path < this.pathCount) {
            pathOffset = x - this.pathTable[pathIndex][0];
        }
        // Path indices above pathCount use the mirrored offset of the base path
        if (path > this.pathCount) {
            pathIndex = path - this.pathCount;
            pathOffset = this.pathTable[pathIndex][0] - x;
        }
        // Formation 1 ignores y and shots. Formation 9 adds one enemy, and any other value adds
        // nothing.
        switch (formation) {
            case 0:
                // Formation 0 lines enemies up 25 pixels apart to the right of x, starting at x +
                // 25, each with its own offset. Example: x 44, count 3 and path 0 give x 69, 94
                // and 119 with offsets -19, 6 and 31.
                for (int i = 1; i < count + 1; i++) {
                    this.enemyList.add(new Enemy(this.midlet, this, x + 25 * i, y, path, x + 25 * i - this.pathTable[pathIndex][0], 0, target, shots, enemyType, speedX, speedY));
                }
                break;
            case 1:
                // Formation 1 stacks a column at x, and the row's speed y picks the side: a
                // negative value places the column below the screen, otherwise it goes above, each
                // enemy a sprite height plus 10 pixels further out. Example with a 16-pixel sprite
                // above the top: y -16, -42, -68.
                for (int i = 0; i < count; i++) {
                    this.enemyList.add(new Enemy(
                        this.midlet,
                        this,
                        x,
                        this.waveData[this.waveIndex][10] < 0 ? JsMIDlet.screenHeight + this.enemySprites[1].height + (this.enemySprites[1].height + 10) * i : (-this.enemySprites[1].height + (-this.enemySprites[1].height - 10) * i),
                        path,
                        pathOffset,
                        0, target, 0, enemyType,
                        speedX, speedY
                        ));
                }
                break;
            case 9:
                this.enemyList.add(new Enemy(this.midlet, this, x, y, path, pathOffset, 0, target, shots, enemyType, speedX, speedY));
                break;
            default:
                break;
        }
    }

    /**
     * While lives remain, a fresh bulletList drops the remaining shots and barrier, health, bombs
     * and shot level are restored, and a new hero is added; outside phase 5 it also grants fps*3
     * grace ticks in phase 3. When no lives remain, game over starts for fps*3 ticks.
     */
    public void loseLife() {
        if (--this.lives > 0) {
            this.bulletList = null;
            this.bulletList = new SpriteList(20);
            this.heroHealth = 50;
            this.bombs = 3;
            this.shotLevel = 1;
            this.bulletList.add(new Actor(this, this.midlet, JsMIDlet.screenWidth / 2,
                JsMIDlet.screenHeight - this.heroSprite.height / 2 - 35, 0));
            if (this.phase != 5) {
                this.phase = 3;
                this.phaseTimer = this.state.fps * 3;
            }
        }
        if (this.lives <= 0) {
            this.phaseTimer = this.state.fps * 3;
            this.phase = 4;
        }
    }

    /**
     * Keeps five slots spare: with capacity 30, spawning stops once enemyList holds 25 entries.
     */
    public boolean canSpawn() {
        return this.enemyList.capacity() - 5 > this.enemyList.size();
    }

    /**
     * While set, update stops advancing the wave clock, so no later row fires.
     */
    public void setWavesPaused(boolean paused) {
        this.wavesPaused = paused;
    }

    /**
     * Replacing the map also empties enemyList, pickups included.
     */
    public void loadMap(String mapName) {
        this.mapImage = new Sprite(mapName);
        clearEnemies();
        System.gc();
    }

    /**
     * Starts the 42-tick map flash; drawBackground loads map2 when the timer is at 24.
     */
    public void triggerMapFlash() {
        this.mapFlashTimer = 0x2a;
    }

    /**
     * True once '1' is held, or once messageY has moved titleOverrun pixels past the point where
     * the title text left the top. Example: fps 20, a 20-pixel text and a 200-pixel screen finish
     * when messageY drops below -60, about 261 ticks after the title starts.
     */
    public boolean isTitleDone() {
        return this.key1Held || this.messageY + this.titleOverrun + this.titleText.height < 0;
    }

    public void releaseTitle() {
        this.titleBackground = null;
        this.skipText = null;
        this.titleText = null;
    }

    public void clearEnemies() {
        this.enemyList.clear();
    }

    /**
     * Creates the trial text before switching to phase 6, since drawMap draws it; the end track is
     * loaded here and resumed by update's phase 5 branch right after this call.
     */
    public void showTrialEnd() {
        this.trialText = new Sprite("text-trial");
        this.phase = 6;
        this.midlet.closeMusic();
        this.midlet.loadMusic("musicend");
    }
}
