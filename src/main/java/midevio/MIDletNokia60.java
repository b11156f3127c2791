/*
 * Sets the game up for one device profile: it passes fixed values to GameMIDlet and supplies
 * factories for the controller, the Explosion canvas, the sound player and a MenuScreen dialog.
 * The controller is a GameStage with fps 16 and first state 2, the state that GameStage.openScene
 * maps to the title.
 */
package midevio;

import game.Explosion;
import game.GameController;
import game.GameMIDlet;
import app.game.Scene;
import javax.microedition.lcdui.Screen;
import app.game.SoundManager;
import app.game.SoundPlayer;

import javax.microedition.lcdui.Canvas;

public class MIDletNokia60 extends GameMIDlet {

    private Screen pendingScreen = null;


    public MIDletNokia60() {
        super(176, 208, (byte) 1, ".gif");
    }


    public GameController createGameScreen() {
        return new GameStage(this, 16, 5, (byte) 2);
    }

    public Canvas createCanvas() {
        return new Explosion(this);
    }

    public SoundManager createSoundPlayer() {
        return new SoundPlayer(this, 0);
    }

    public Scene createDialog() {
        // The cast only succeeds while game is a GameStage, the type that
        // createGameScreen builds.
        return new MenuScreen(this, (GameStage) game);
    }
}
