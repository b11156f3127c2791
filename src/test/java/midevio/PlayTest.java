/*
 * Drives a GameScene one update at a time with the game loop stopped. Before each test, newGame
 * opens a fresh game from the menu and moves it past the opening and the mission start. Tests then
 * set the scene's fields or spawn into its lists directly, tick, and assert. The hero is entry 0
 * of bulletList, followed by its shots, while enemies, their shots and items share enemyList. All
 * tests share one MIDlet and one controller, and each reads its scene from the game that newGame
 * starts.
 */
package midevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.JsMIDlet;
import game.GameController;
import game.GameHarness;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
    /**
     * Set by newGame. The opening test replaces it with the scene it builds itself.
     */
    private GameScene scene;

    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.startStopped();
    }

    /** A new game from the menu's first item, past the opening and the mission start. */
    @Before
    public void newGame() {
        // Two SELECT presses pick the menu's first item and then start the game. The switch to
        // state 3 only happens on the next update, so tick(1) must come before the scene is read.
        GameController.setState((byte) 5);
        GameHarness.press(GameHarness.SELECT);
        GameHarness.press(GameHarness.SELECT);
        GameHarness.tick(1);
        scene = (GameScene) GameHarness.game().currentScene;
        // Holding key 1 for one update skips the opening crawl (phase 0 to 1). The two seconds of
        // updates that follow bring phase 2, where waves run.
        GameHarness.hold(GameHarness.KEY_1, 1);
        GameHarness.tick(GameController.fps * 2);
        assertEquals(2, scene.phase);
    }

    /**
     * The hero is always the first entry of bulletList.
     */
    private Actor hero() {
        return (Actor) scene.bulletList.get(0);
    }

    /**
     * spawnEnemy appends, so the last entry is the new enemy, but only if the spawn was not
     * refused near the list's capacity.
     */
    private Enemy enemyAt(int x, int y, int type) {
        scene.spawnEnemy(x, y, type);
        return (Enemy) scene.enemyList.get(scene.enemyList.size() - 1);
    }

    @Test
    public void theMenuWrapsAndStartsTheGameFromItsLevelList() {
        GameController.setState((byte) 5);
        GameHarness.press(GameHarness.UP);
        GameHarness.press(GameHarness.UP);
        GameHarness.press(GameHarness.SELECT);
        assertEquals("up wraps from Start to Exit, then Options", 4, GameHarness.game().state);
        GameController.setState((byte) 5);
        // Five DOWN presses from Start land on the score table. Since 5 mod n must equal 1, the
        // menu has four items: Start, scores, Options, Exit.
        for (int i = 0; i < 5; i++) {
            GameHarness.press(GameHarness.DOWN);
        }
        GameHarness.press(GameHarness.SELECT);
        assertEquals("down wraps from Exit to Start, then the score table", 7, GameHarness.game().state);
        // Selecting Start twice keeps state 5 until the next update, which switches to state 3
        // with a GameScene.
        GameController.setState((byte) 5);
        GameHarness.press(GameHarness.SELECT);
        GameHarness.press(GameHarness.SELECT);
        assertEquals(5, GameHarness.game().state);
        GameHarness.tick(1);
        assertEquals(3, GameHarness.game().state);
        assertTrue(GameHarness.game().currentScene instanceof GameScene);
    }

    @Test
    public void theOpeningCrawlsUntilOneSkipsItThenTheWavesCome() {
        // Setting state 3 directly builds a new scene in its opening phase, replacing the one
        // newGame made.
        GameController.setState((byte) 3);
        scene = (GameScene) GameHarness.game().currentScene;
        GameHarness.tick(3);
        // The crawl starts at the screen's bottom and rises one pixel per update, so after 3
        // updates messageY is screenHeight − 3.
        assertEquals(JsMIDlet.screenHeight - 3, scene.messageY);
        assertEquals(0, scene.phase);
        GameHarness.hold(GameHarness.KEY_1, 1);
        assertEquals(1, scene.phase);
        assertNull("the title is released", scene.titleText);
        GameHarness.tick(GameController.fps * 2);
        assertEquals(2, scene.phase);
        assertEquals(0, scene.enemyList.size());
        // The first row waits 10 ticks, then sends its three enemies.
        GameHarness.tick(scene.waveData[0][0] + 1);
        // waveData[0][0] is the row's delay and waveData[0][4] its enemy count. The spawn is seen
        // one update after the delay runs out.
        assertEquals(scene.waveData[0][4], scene.enemyList.size());
    }

    @Test
    public void theHeroMovesInsideTheScreenFiresAndBombs() {
        Actor hero = hero();
        int y = hero.posY;
        // Forty updates of LEFT reach the edge, so the next check tests clamping: posX minus half
        // the sprite's width stays at 0 or more.
        GameHarness.hold(GameHarness.LEFT, 40);
        assertTrue(hero.posX < JsMIDlet.screenWidth / 2);
        assertTrue("it stays inside the screen", hero.posX - scene.heroSprite.width / 2 >= 0);
        GameHarness.hold(GameHarness.UP, 2);
        // posY drops by speedY for each update the key is held.
        assertEquals(y - 2 * hero.speedY, hero.posY);
        assertTrue("it fires by itself", scene.bulletList.size() > 1);

        // SELECT toggles automatic fire. After 20 updates no shots remain, leaving only the hero
        // in bulletList.
        GameHarness.hold(GameHarness.SELECT, 1);
        GameHarness.tick(20);
        assertEquals("select stops the firing", 1, scene.bulletList.size());
        GameHarness.hold(GameHarness.SELECT, 1);
        GameHarness.tick(2);
        assertTrue("and starts it again", scene.bulletList.size() > 1);

        // The bomb hurts only enemies on screen: the one at y=50 goes below 0 health while the one
        // at y=−20 keeps its health. Three bombs minus one leaves 2.
        Enemy onScreen = enemyAt(50, 50, 1);
        Enemy above = enemyAt(50, -20, 1);
        int health = above.health;
        GameHarness.hold(GameHarness.KEY_1, 1);
        assertEquals(2, scene.bombs);
        assertEquals(42, scene.flashTimer);
        assertTrue(onScreen.health < 0);
        assertEquals(health, above.health);
    }

    @Test
    public void shotsKillEnemiesForTheirScoreAndEnemiesHurtTheHero() {
        Actor hero = hero();
        // A type 1 enemy 50 pixels straight above the hero dies to its shots within 12 updates,
        // leaves enemyList and adds 100 to the score.
        Enemy enemy = enemyAt(hero.posX, hero.posY - 50, 1);
        GameHarness.tick(12);
        assertTrue(enemy.health <= 0);
        assertEquals(-1, indexOf(enemy));
        assertEquals(100, GameHarness.game().scoreBoard.getScore());
        assertTrue("it explodes", scene.explosionList.size() > 0);

        // A type 15 enemy placed on the hero costs 15 hp, taking it from 50 to 35, and is used up
        // by the hit.
        Enemy shot = enemyAt(hero.posX, hero.posY, 15);
        GameHarness.tick(1);
        assertEquals(50 - 15, hero.hp);
        assertEquals("the health bar follows", 35, scene.heroHealth);
        assertEquals("the HUD bar shakes", 4, scene.hitFlashTimer);
        assertTrue(shot.health <= 0);
    }

    @Test
    public void aSpentShotLeavesOneExplosionThatShowsItsLastFrame() {
        // actor(1) finds a hero shot. Setting its hp to 0 marks it spent, and after
        // boomDamage.frameCount updates exactly one explosion remains, its last frame sampled at
        // posX+6, y=100−speedY.
        Actor shot = actor(1);
        shot.posY = 100;
        shot.hp = 0;
        GameHarness.tick(scene.boomDamage.frameCount);
        assertEquals(1, scene.explosionList.size());
        assertEquals(0xFFE060, GameHarness.pixel(GameHarness.paint(), shot.posX + 6, 100 - shot.speedY));

        scene.explosionList.clear();
        // The same spent shot near the top edge, at y=10, must still leave exactly one explosion.
        shot = actor(1);
        shot.posY = 10;
        shot.hp = 0;
        GameHarness.tick(2);
        assertEquals("at the top edge too", 1, scene.explosionList.size());
    }

    @Test
    public void shotsPassThroughEnemyShotsAndTheNewHeroIsSpared() {
        Actor hero = hero();
        // A type 16 enemy 40 pixels above the hero keeps its health of 20 through 3 updates, so
        // hero shots pass through it.
        Enemy shot = enemyAt(hero.posX, hero.posY - 40, 16);
        GameHarness.tick(3);
        assertEquals(20, shot.health);
        // Phase 3 with phaseTimer 10 is the blinking new-life phase, during which a colliding type
        // 1 enemy does no damage.
        scene.phase = 3;
        scene.phaseTimer = 10;
        enemyAt(hero.posX, hero.posY, 1);
        GameHarness.tick(1);
        assertEquals(50, hero.hp);
    }

    /**
     * Compares by identity, since the test asks whether this exact object is still listed. Returns
     * −1 when it is not.
     */
    private int indexOf(Enemy enemy) {
        for (int i = 0; i < scene.enemyList.size(); i++) {
            if (scene.enemyList.get(i) == enemy) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first bulletList entry in that state, or null when there is none. In these tests
     * 1 is a hero shot and 31 the barrier.
     */
    private Actor actor(int state) {
        for (int i = 0; i < scene.bulletList.size(); i++) {
            if (((Actor) scene.bulletList.get(i)).state == state) {
                return (Actor) scene.bulletList.get(i);
            }
        }
        return null;
    }

    /**
     * Spawns the item on the hero's position so that the next update's collision collects it.
     */
    private void pickUp(int item) {
        Actor hero = hero();
        scene.spawnWave(hero.posX, hero.posY, 9, 0, 0, 0, 0, item, 0, 0);
        GameHarness.tick(1);
    }

    @Test
    public void itemsDriftDownAndTakeEffectUpToTheirCaps() {
        Actor hero = hero();
        // Item 26 spawned at y=20 drifts down 2 pixels per update, reaching 24 after two updates.
        scene.spawnWave(40, 20, 9, 0, 0, 0, 0, 26, 0, 0);
        Enemy drifting = (Enemy) scene.enemyList.get(scene.enemyList.size() - 1);
        GameHarness.tick(2);
        assertEquals(24, drifting.posY);

        // Each item 26 heals 25, capped at 50: 10 becomes 35, then 35 becomes 50, not 60.
        hero.hp = 10;
        pickUp(26);
        assertEquals(35, hero.hp);
        assertEquals("its label floats up", 1, scene.effectList.size());
        pickUp(26);
        assertEquals(50, hero.hp);
        // The floating labels last fewer than 12 updates.
        GameHarness.tick(12);
        assertEquals(0, scene.effectList.size());

        // Lives start at 5, which is also the cap, so item 27 leaves them at 5; from 3 it adds
        // one.
        pickUp(27);
        assertEquals(5, scene.lives);
        scene.lives = 3;
        pickUp(27);
        assertEquals(4, scene.lives);
        // Items 28 and 29 each raise shotLevel by one, from 1 to 2 to 3.
        pickUp(28);
        assertEquals(2, scene.shotLevel);
        pickUp(29);
        assertEquals(3, scene.shotLevel);
        // Bombs start at their cap of 3, so item 30 changes nothing; from 1 it adds one.
        pickUp(30);
        assertEquals(3, scene.bombs);
        scene.bombs = 1;
        pickUp(30);
        assertEquals(2, scene.bombs);

        // Item 31 sets invulnerable and adds a state-31 barrier to bulletList. A type 15 hit then
        // costs nothing, and within 100 updates both the flag and the barrier are gone.
        pickUp(31);
        assertTrue(scene.invulnerable);
        Actor barrier = actor(31);
        GameHarness.hold(GameHarness.LEFT, 2);
        assertEquals("the barrier follows the hero", hero.posX, barrier.posX);
        enemyAt(hero.posX, hero.posY, 15);
        GameHarness.tick(1);
        assertEquals(50, hero.hp);
        GameHarness.tick(100);
        assertFalse("its lifetime is over", scene.invulnerable);
        assertEquals(null, actor(31));
    }

    @Test
    public void aDeadHeroCostsALifeAndTheLastOneEndsTheGame() {
        GameHarness.hold(GameHarness.SELECT, 1);
        // Setting hp to 0 starts a death. After 20 updates one of five lives is gone and hp is
        // back to 50, then phase 3 lasts fps*3 updates, three seconds, before play resumes.
        hero().hp = 0;
        GameHarness.tick(20);
        assertEquals(4, scene.lives);
        assertEquals("the next life blinks", 3, scene.phase);
        assertEquals(50, hero().hp);
        GameHarness.tick(GameController.fps * 3);
        assertEquals(2, scene.phase);

        // Losing the last life gives phase 4. Three seconds later the game is finished, and four
        // seconds plus one update after that the controller is back in menu state 5.
        scene.lives = 1;
        hero().hp = 0;
        GameHarness.tick(20);
        assertEquals("game over", 4, scene.phase);
        GameHarness.tick(GameController.fps * 3);
        assertTrue(GameHarness.game().finished);
        GameHarness.tick(GameController.fps * 4 + 1);
        assertEquals("back to the menu", 5, GameHarness.game().state);
    }

    @Test
    public void afterTheLastWaveTheHeroFliesOffAndTheTrialTextEndsTheGame() {
        // Jumping to the last wave with no enemies left ends the level on the next update (phase
        // 5). The loop allows up to 200 updates for the hero to fly off the top.
        scene.waveIndex = scene.waveData.length - 1;
        scene.clearEnemies();
        GameHarness.tick(1);
        assertEquals(5, scene.phase);
        for (int i = 0; i < 200 && scene.phase == 5; i++) {
            GameHarness.tick(1);
        }
        assertEquals(6, scene.phase);
        assertTrue(hero().posY < 0);
        // A key is ignored until the closing text has settled, which screenHeight + 30 updates are
        // enough for.
        GameHarness.press(GameHarness.DOWN);
        assertFalse("the text must settle first", GameHarness.game().finished);
        GameHarness.tick(JsMIDlet.screenHeight + 30);
        GameHarness.press(GameHarness.DOWN);
        assertTrue(GameHarness.game().finished);
        GameHarness.tick(GameController.fps * 4 + 1);
        assertEquals(5, GameHarness.game().state);
    }

    @Test
    public void spawnsStopFiveShortOfTheListsCapacity() {
        // Fills enemyList up to capacity − 5. Both spawnEnemy and spawnWave must then refuse, so
        // the size stays the same.
        while (scene.enemyList.size() < scene.enemyList.capacity() - 5) {
            enemyAt(10, 10, 1);
        }
        scene.spawnEnemy(10, 10, 1);
        scene.spawnWave(10, 10, 9, 1, 0, 0, 0, 1, 0, 0);
        assertEquals(scene.enemyList.capacity() - 5, scene.enemyList.size());
    }

    @Test
    public void aPauseStopsTheGameUnderTheVeilUntilAKeyAndTheMusicComesBack() {
        // waveIndexCounter serves as the scene's clock, and it must not move while paused. Pixel
        // (150,150) is sampled before and after: its green byte must drop, yet it must not turn
        // black.
        int clock = scene.waveIndexCounter;
        int map = GameHarness.pixel(GameHarness.paint(), 150, 150);
        JsMIDlet.instance.pauseGame();
        GameHarness.tick(5);
        assertEquals(clock, scene.waveIndexCounter);
        Image paused = GameHarness.paint();
        int veiled = GameHarness.pixel(paused, 150, 150);
        assertTrue("the map shows dimmed", (veiled & 0xFF00) < (map & 0xFF00) && veiled != 0);
        assertEquals("under the pause text", 0xFFFFFF, GameHarness.pixel(paused, JsMIDlet.screenWidth / 2, JsMIDlet.screenHeight / 2));
        // Pausing also stops the music, so pauseMode is no longer stateRunning.
        assertNotEquals(JsMIDlet.instance.stateRunning, JsMIDlet.instance.pauseMode);

        // Any key resumes. The next update moves the clock by exactly one, and the music runs
        // again.
        GameHarness.press(GameHarness.DOWN);
        GameHarness.tick(1);
        assertFalse(GameHarness.game().paused);
        assertEquals(clock + 1, scene.waveIndexCounter);
        assertEquals(JsMIDlet.instance.stateRunning, JsMIDlet.instance.pauseMode);
    }

    @Test
    public void musicPlaysOnlyWhileItIsOn() {
        JsMIDlet midlet = JsMIDlet.instance;
        assertTrue(midlet.isMusicLoaded());
        assertEquals(midlet.stateRunning, midlet.pauseMode);
        // Music turned off must stay stopped even through a change to state 3, and must run again
        // once it is turned on.
        midlet.setMusicEnabled(false);
        assertNotEquals(midlet.stateRunning, midlet.pauseMode);
        GameController.setState((byte) 3);
        GameHarness.tick(2);
        assertNotEquals(midlet.stateRunning, midlet.pauseMode);
        midlet.setMusicEnabled(true);
        assertEquals(midlet.stateRunning, midlet.pauseMode);
    }
}
