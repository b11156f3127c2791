/*
 * Keeps the current state and scene, and routes the game loop's update and paint and the display's
 * keys to that scene. setState goes through the static instance, which is the last controller
 * constructed, and replaces the scene. States 3, 4 and 5 get a scene from the factory methods or
 * the MIDlet, and every other state is left to openScene. Subclasses supply the scenes and the
 * enter and exit hooks.
 */
package game;

import app.game.GameScreen;
import app.game.HighScores;
import app.game.JsMIDlet;
import app.game.Scene;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The game's state machine. States: 2 title, 3 game, 4 options, 5 main menu, 7 score table, 8 new
 * high score. Scene changes, updates, paints and keys are synchronized, since keys come from the
 * display's thread and the rest from the game loop.
 */
public abstract class GameController extends GameScreen {
    public static int fps;
    private static GameController instance;

    public String[] resources = { "Music", "Sound", "Back" };
    public Scene currentScene;
    public HighScores scoreBoard;
    public boolean paused;
    public boolean finished;
    public boolean respawning;
    public byte state;
    public byte previousState;
    public Task task;

    /**
     * The first state is entered from here, after instance is set. Fields that the subclass
     * initialises itself are not yet set while its hooks run for that first state.
     */
    public GameController(JsMIDlet midlet, int fps, int scoreCount, byte firstState) {
        super(midlet);
        instance = this;
        GameController.fps = fps;
        midlet.setFrameRate(fps);
        scoreBoard = new HighScores(scoreCount);
        setState(firstState);
    }

    protected abstract Scene createScene();

    protected abstract Scene createMenuScene();

    public abstract void openScene(byte state, byte previous);

    public abstract void closeScene(byte state, byte next);

    public abstract void onEnter();

    public abstract void onExit();

    public static void setState(byte next) {
        instance.changeState(next);
    }

    /**
     * The title's way out: the MIDlet may take the key, else the main menu opens.
     */
    public static void handleKey(byte key) {
        if (!instance.midlet.handleKey(key)) {
            setState((byte) 5);
        }
    }

    /**
     * The old scene's hooks run while state still holds the old value, and the old scene is
     * released before the new one is made. Clearing paused means a new scene never starts paused.
     * Monitors are reentrant, so a scene that calls setState from its key handler, which already
     * holds this lock, goes straight through.
     */
    private synchronized void changeState(byte next) {
        onExit();
        closeScene(state, next);
        if (currentScene != null) {
            currentScene.releaseResources();
            currentScene = null;
        }
        previousState = state;
        state = next;
        paused = false;
        Scene scene = next == 3 ? createScene() : next == 4 ? createMenuScene() : next == 5 ? midlet.createDialog() : null;
        if (scene != null) {
            currentScene = scene;
            scene.initScreen();
        } else {
            openScene(next, previousState);
        }
        onEnter();
    }

    public synchronized void update() {
        if (currentScene != null) {
            currentScene.update();
        }
    }

    public synchronized void paint(Graphics g) {
        if (currentScene != null) {
            currentScene.paint(g);
        }
    }

    /**
     * Not synchronized: the loop asks the canvas to repaint and waits in serviceRepaints while the
     * display thread runs paint(Graphics), which takes the lock itself.
     */
    public void paint() {
        midlet.canvas.repaint();
        midlet.canvas.serviceRepaints();
    }

    /**
     * A key while paused only resumes.
     */
    public synchronized void keyPressed(int key) {
        // The resuming key is used up and never reaches the scene.
        if (paused) {
            paused = false;
        } else if (currentScene != null) {
            currentScene.onKeyPressed(key);
        }
    }

    public synchronized void keyReleased(int key) {
        if (currentScene != null) {
            currentScene.onKeyReleased(key);
        }
    }

    public void pause() {
        paused = true;
        midlet.pauseMusic();
    }

    /**
     * Leaves and re-enters the current state, so previousState becomes that same state and a fresh
     * scene or openScene takes over.
     */
    public void restart() {
        setState(state);
    }

    public synchronized void reset() {
        if (currentScene != null) {
            currentScene.reset();
        }
    }

    public void handleCommand(Command c, Displayable d) {
        if (c == midlet.aboutCommand) {
            midlet.showAbout();
        } else if (c == midlet.helpCommand) {
            midlet.showHelp();
        } else if (c == midlet.exitCommand) {
            activate();
        } else if (c == midlet.backCommand) {
            midlet.showScreen();
        } else if (c == midlet.okCommand && task != null) {
            task.commandAction(c, d);
        }
    }
}
