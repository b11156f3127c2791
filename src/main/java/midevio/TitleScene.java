/*
 * Shows the title image centred on screen and leaves it after a timeout or on any key. initScreen
 * turns the lights on and loads the sprite that paint needs. update counts down GameController.fps
 * * 30 ticks, then sends key code 5 to GameController on every later tick, the same code that any
 * key press sends.
 */
package midevio;

import game.GameController;
import app.game.JsMIDlet;
import app.game.Scene;
import app.game.Sprite;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Graphics;

public class TitleScene extends Scene {

    private int countdown = GameController.fps * 30;
    public Sprite titleSprite;
    public Sprite logoSprite;

    public TitleScene(JsMIDlet midlet) {
        super(midlet);
    }

    public void initScreen() {
        DeviceControl.setLights(0, 100);
        titleSprite = new Sprite("title");
        titleSprite.load();
    }

    public void releaseResources() {
    }

    public void update() {
        countdown--;
        if (countdown < 0) {
            GameController.handleKey((byte) 5);
        }
    }

    public void paint(Graphics g) {
        titleSprite.draw(g, JsMIDlet.screenWidth / 2, JsMIDlet.screenHeight / 2);
    }


    public void onKeyPressed(int keyCode) {
        GameController.handleKey((byte) 5);
    }
}
