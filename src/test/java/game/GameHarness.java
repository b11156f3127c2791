package game;

import app.game.JsMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts MIDletNokia60 in MicroEmulator without a window, as the phone would, then stops its loop
 * so that a test steps the game itself.
 */
public class GameHarness {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, KEY_1 = '1';
    public static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public static GameController start(String jad) throws Exception {
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", jad, "midevio.MIDletNokia60" });
        for (int i = 0; i < 100 && !JsMIDlet.initDone; i++) {
            Thread.sleep(50);
        }
        System.setOut(console);
        return game();
    }

    public static GameController start() throws Exception {
        return start(GameHarness.class.getResource("/test.jad").getFile());
    }

    /** Starts the game and ends its loop, so that only tick moves the game on. */
    public static GameController startStopped() throws Exception {
        start();
        JsMIDlet.exitRequested = true;
        Thread.sleep(300);
        return game();
    }

    public static GameController game() {
        return (GameController) JsMIDlet.game;
    }

    public static void tick(int updates) {
        for (int i = 0; i < updates; i++) {
            game().update();
        }
    }

    public static void press(int keyCode) {
        Explosion canvas = (Explosion) JsMIDlet.instance.canvas;
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    public static void hold(int keyCode, int updates) {
        Explosion canvas = (Explosion) JsMIDlet.instance.canvas;
        canvas.keyPressed(keyCode);
        tick(updates);
        canvas.keyReleased(keyCode);
    }

    /** What the display shows once it shows a kind of screen (the display changes on its own thread). */
    public static Object shown(Class kind) throws InterruptedException {
        Object current = null;
        for (int i = 0; i < 40 && !kind.isInstance(current); i++) {
            Thread.sleep(50);
            current = JsMIDlet.instance.display.getCurrent();
        }
        return current;
    }

    /** The current scene painted on a screen-sized image. */
    public static Image paint() {
        Image image = Image.createImage(JsMIDlet.screenWidth, JsMIDlet.screenHeight);
        game().paint(image.getGraphics());
        return image;
    }

    public static int pixel(Image image, int x, int y) {
        int[] argb = new int[1];
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0] & 0xFFFFFF;
    }
}
