/*
 * Base MIDlet that a subclass completes by supplying the canvas, the sound manager and the game
 * screen through the three factory methods, which the main constructor calls in a fixed order.
 * Much of its state is static, so other classes can reach the instance, the screen size, the clip
 * rectangle, the store names and the sound queue without a reference. Game actions are forwarded
 * to game, while music, effects and vibration go through soundManager, which writes pauseMode and
 * autoPlay back here. startApp then shows the screen stored by setScreen.
 */
package app.game;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

abstract public class JsMIDlet extends javax.microedition.midlet.MIDlet implements Runnable, javax.microedition.lcdui.CommandListener {

    /**
     * Set by the main constructor; static helpers such as loadStaticImage reach the object through
     * it.
     */
    public static JsMIDlet instance = null;
    public static boolean active = true;
    public static boolean initDone = false;
    public static boolean exitRequested;
    public Display display = null;
    public boolean loaded;
    public javax.microedition.lcdui.Canvas canvas = null;
    public int offsetX;
    public int offsetY;
    public Displayable currentScreen;
    public Runnable onShowTask;
    protected long frameDelay;
    public byte soundSupported;
    public boolean musicOn;
    public boolean soundOn;
    public byte vibrationSupported;
    public static byte orientation;
    public boolean repaint = true;
    public int textMarginX = 11;
    public int textMarginY = 12;
    /**
     * pauseMode takes one of these three values, which decides what setMusicEnabled does next;
     * SoundPlayer updates it as playback starts, pauses or stops.
     */
    public final byte stateStopped = 2;
    public final byte stateRunning = 1;
    public final byte stateInitial = 0;
    public byte pauseMode = stateInitial;
    public boolean autoPlay = false;
    public static int screenWidth;
    public static int screenHeight;
    public static String highScoreStoreName;
    public static String settingsStoreName;
    public static int layoutStyle = 2;

    public static int menuRows = 4;
    public static int menuColumns = 4;

    private static SoundManager soundManager = null;

    public static GameScreen game = null;
    private static Random random = null;

    public static String resourceSuffix;
    public static final byte STATE_OFF = 0;
    public static final byte STATE_ON = 1;
    public static String resourcePath = "/res/";

    public Command menuCommand;
    public Command aboutCommand;
    public Command helpCommand;
    public Command exitCommand;
    public Command backCommand;
    public Command cancelCommand;
    public Command startCommand;
    public Command retryCommand;
    public Command okCommand;

    /**
     * A pending vibration request: only a higher level replaces it, and updateVibration consumes
     * it by setting the level back to 0.
     */
    private static byte vibrateLevel = 0;
    /**
     * Time in milliseconds that must pass before updateVibration may fire again.
     */
    private static long lastVibrateTime = 0;
    private static int vibrateLength = 0;
    private static int vibrateInterval = 0;

    /**
     * Highest sound level queued since the last playPendingSound; 0 means nothing is queued.
     */
    public static byte pendingSound = 0;

    /**
     * Rectangle applied by setClip; resetClip sets it to the whole logical screen.
     */
    public static int clipX;
    public static int clipY;
    public static int clipWidth;
    public static int clipHeight;

    /**
     * Order matters here. Store names must be set before JsSettings is read. The screen size must
     * be final before resetClip. soundManager must exist before the sound setters, which call into
     * it.
     */
    public JsMIDlet(int width, int height, byte screenOrientation, String suffix) {
        System.out.println("======== jsMIDlet start =========");
        instance = this;
        init();
        random = new Random();
        initStoreNames();

        resourceSuffix = suffix;
        screenWidth = width;
        screenHeight = height;
        initDone = false;
        exitRequested = false;
        orientation = screenOrientation;

        canvas = createCanvas();
        setScreen(canvas, this);
        // A width of 0 means the caller left the size open, so the canvas size is used.
        if (screenWidth == 0) {
            screenWidth = canvas.getWidth();
            screenHeight = canvas.getHeight();
        }

        // A fixed size that differs from the canvas is centred on it: a 240x320 canvas and a
        // 176x208 screen give offsetX 32 and offsetY 56.
        if (screenWidth != canvas.getWidth() || screenHeight != canvas.getHeight()) {
            offsetX = (canvas.getWidth() - screenWidth) / 2;
            offsetY = (canvas.getHeight() - screenHeight) / 2;
        }

        resetClip();

        soundManager = createSoundPlayer();
        lastVibrateTime = System.currentTimeMillis();
        soundSupported = soundManager.getSoundSupport();
        vibrationSupported = soundManager.getVibrationSupport();
        musicOn = JsSettings.isMusicOn();
        soundOn = JsSettings.isSoundOn();
        // Passing the stored values back through the setters applies the support checks and, for
        // music, the pauseMode logic.
        setSoundEnabled(soundOn);
        setMusicEnabled(musicOn);
        game = createGameScreen();
    }

    public JsMIDlet() {
    }

    public static void setClip(Graphics g) {
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    abstract public Canvas createCanvas();

    abstract public SoundManager createSoundPlayer();

    abstract public GameScreen createGameScreen();

    public List createMenu() {
        return null;
    }

    public Scene createDialog() {
        return null;
    }

    protected void pauseApp() {
        pauseGame();
    }

    public void commandAction(Command c, Displayable d) {
        if (game != null) {
            game.handleCommand(c, d);
        }
    }

    // Hook for subclasses, called first in the constructor
    protected void init() {
    }

    protected Image loadImage(String s) throws java.io.IOException {
      Image im = Image.createImage(s);

      return im;
    }

    protected static Image loadStaticImage(String s) throws java.io.IOException {
      // Works only after the constructor has set instance.
      return instance.loadImage(s);
    }

    /**
     * Relies on game and soundManager, which only the full constructor creates.
     */
    protected void destroyApp(boolean flag) {
        game.destroy();
        soundManager.release();
        System.out.println("======== jsMIDlet end =========");
    }

    public boolean handleKey(byte key) {
        return false;
    }

    public synchronized void pauseGame() {
        game.pause();
        if (GameScreen.activeView != null) {
            GameScreen.activeView.pause();
        }
    }

    public void restartGame() {
        game.restart();
    }

    public void showHelp() {
        game.showHelp();
    }

    public void resetGame() {
        game.reset();
    }

    public void paintGame() {
        game.paint();
    }

    public synchronized void requestRepaint() {
        repaint = true;
    }

    public static String buildResourcePath(String name, boolean force) {
        // With resourcePath "/res/", a 176x208 screen, force false and suffix ".png", the name
        // "bg" gives "/res/_176208/bg.png".
        return getBasePath(force) + name + resourceSuffix;
    }

    protected String getInstructionsPath() {
        return getBasePath(false) + "instructions.txt";
    }

    public static String getBasePath(boolean force) {
        String rpath = resourcePath;
        // Orientation 1 always takes the size-specific folder, whatever force says.
        switch (orientation) {
        case 1:
            force = false;
            break;
        }
        if (!force) {
            // Width and height are joined with no separator, so a 176x208 screen adds "_176208/"
            // to the base path.
            rpath += "_" + screenWidth + screenHeight + "/";
        }
        return rpath;
    }

    public boolean loadResourceInts(String name, int[] data) {
        if (data == null) {
            System.out.println("data is null");
            return false;
        }

        try {
            // Reads data.length numbers through ResourceUtil.readNumber into the caller's array;
            // the finally block closes the stream even if a read fails.
            InputStream in = this.getClass().getResourceAsStream(getBasePath(false) + name);
            if (in != null) {
                try {
                    for (int i = 0; i < data.length; ++i) {
                        data[i] = ResourceUtil.readNumber(in, 10);
                    }
                } finally {
                    in.close();
                }
                return true;
            }
            // A missing resource also returns true and leaves data as it was.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false only for a null array or an exception while opening, reading or closing.
        return false;
    }

    public void closeMusic() {
        soundManager.closePlayer();
    }

    public void loadMusic(String sndName) {
        if (soundSupported == STATE_ON) {
            soundManager.loadMusic(sndName);
        }
    }

    public boolean isMusicLoaded() {
        return soundManager.hasPlayer();
    }

    /**
     * The setting is saved only when sound is supported; otherwise music is forced off. What
     * happens depends on pauseMode. In initial or running state with music on, playback starts:
     * looped if autoPlay is set, once if not. In running state with music off, playback pauses. In
     * stopped state with music on, continueMusic is called, which forwards to resumePlayback.
     */
    public void setMusicEnabled(boolean enabled) {
        if (soundSupported == STATE_ON) {
            musicOn = enabled;
            switch (pauseMode) {
            case stateInitial:
                if (musicOn) {
                    if (autoPlay) {
                        resumeMusic();
                    } else {
                        playMusic();
                    }
                }
                break;
            case stateRunning:
                if (musicOn) {
                    if (autoPlay) {
                        resumeMusic();
                    } else {
                        playMusic();
                    }
                } else {
                    pauseMusic();
                }
                break;
            case stateStopped:
                if (musicOn) {
                    continueMusic();
                }
                break;
            }
            JsSettings.setMusicOn(enabled);
        } else {
            musicOn = false;
        }
    }

    public void pauseMusic() {
        soundManager.pausePlayback();
    }

    public void playMusic() {
        try {
            if (soundSupported == STATE_ON && musicOn) {
                soundManager.playOnce();
            }
        } catch (Exception e) {
        }
    }

    public void resumeMusic() {
        try {
            if (soundSupported == STATE_ON && musicOn) {
                soundManager.playLooped();
            }
        } catch (Exception e) {
        }
    }

    public void continueMusic() {
        soundManager.resumePlayback();
    }

    public void stopMusic() {
        soundManager.stopPlayback();
    }

    public static int randomInt(int i) {
        // nextInt() % i lies in -(i-1)..i-1, so Math.abs gives 0..i-1: -7 % 5 is -2, giving 2. i
        // must not be 0.
        return Math.abs(random.nextInt() % i);
    }

    public void showScreen() {
        if (display != null) {
            // display stays null until startApp, so a screen set earlier is shown only then.
            display.setCurrent(currentScreen);
        }
    }

    public void setScreen(Displayable d, Runnable runnable) {
        currentScreen = d;
        onShowTask = runnable;
    }

    public void setFrameRate(int fps) {
        // Integer division: 30 fps gives 33 ms; fps must not be 0.
        frameDelay = 1000 / fps;
    }

    private void initStoreNames() {
        String appName = getAppProperty("MIDlet-Name");
        // A fixed fallback name is used when the descriptor has no MIDlet-Name.
        if (appName == null) {
            appName = "mideVio";
        }
        int i;
        // Every space is removed, then the name is cut to 8 characters before the one-letter
        // suffix is added: "My Game App" becomes "MyGameAp", giving "MyGameApS" and "MyGameApH".
        while ((i = appName.indexOf(' ')) != -1) {
            appName = appName.substring(0, i) + appName.substring(i + 1, appName.length());
        }
        if (appName.length() > 8) {
            appName = appName.substring(0, 8);
        }
        settingsStoreName = appName + "S";
        highScoreStoreName = appName + "H";
    }

    public static void setClipRect(int x, int y, int width, int height) {
        clipX = x;
        clipY = y;
        clipWidth = width;
        clipHeight = height;
    }

    public static void resetClip() {
        clipX = 0;
        clipY = 0;
        clipWidth = screenWidth;
        clipHeight = screenHeight;
    }

    public void showAbout() {
        String appName = getAppProperty("MIDlet-Name");
        // A missing required attribute appears as "null", because string concatenation turns null
        // into that text.
        String message = appName + "\n" + getAppProperty("MIDlet-Version");
        message += "\n" + getAppProperty("MIDlet-Vendor");

        // getAppProperty returns null for an absent attribute, so toString throws and the empty
        // catch leaves that line out.
        try {
            message += "\n" + getAppProperty("Email").toString();
        } catch (Exception e) {
        }
        try {
            message += "\n" + getAppProperty("Copyright").toString();
        } catch (Exception e) {
        }
        try {
            message += "\n" + getAppProperty("Remark").toString();
        } catch (Exception e) {
        }

        TextScreen textBox = new TextScreen(this, "About");
        textBox.append(message);
        textBox.show();
    }

    public void showInstructions() {
        String message = null;
        try {
            byte[] data = ResourceUtil.readBytes(this.getClass(), getInstructionsPath());
            if (data != null) {
                // The bytes are decoded with the platform default encoding.
                message = new String(data, 0, data.length);
            }
            data = null;
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        // If the file cannot be read, an empty text screen is still shown.
        TextScreen textBox = new TextScreen(this, "Instruction");
        if (message != null) {
            textBox.append(message);
        }
        message = null;
        textBox.show();
    }

    public void playAlert(int alertType) {
        // Codes 1 to 5 each pick a standard alert sound, and any other code plays nothing;
        // SoundPlayer passes queued sound levels here when a slot has no file.
        switch (alertType) {
        case 1:
            AlertType.INFO.playSound(display);
            break;
        case 2:
            AlertType.CONFIRMATION.playSound(display);
            break;
        case 3:
            AlertType.ALARM.playSound(display);
            break;
        case 4:
            AlertType.WARNING.playSound(display);
            break;
        case 5:
            AlertType.ERROR.playSound(display);
            break;
        }
    }

    public void clearSoundSlot(int slot) {
        soundManager.clearSound(slot);
    }

    public boolean hasSoundSlot(int slot) {
        return soundManager.hasSound(slot);
    }

    protected void startApp() {
        display = Display.getDisplay(this);
        showScreen();
    }

    public void setSoundEnabled(boolean mode) {
        // The sound setting is stored only when vibration support is STATE_ON; any other value
        // forces soundOn off without saving it.
        if (vibrationSupported == STATE_ON) {
            if (mode) {
                soundOn = true;
            } else {
                soundOn = false;
            }
            // Changing sound either way cancels any pending or running vibration.
            stopVibration();
            JsSettings.setSoundOn(soundOn);
        } else {
            soundOn = false;
        }
    }

    protected void updateVibration() {
        try {
            // Fires only when the current time has passed lastVibrateTime and a request is
            // pending; the next one is then held off for length plus interval, so 200 ms and 300
            // ms push it 500 ms ahead.
            if (lastVibrateTime < System.currentTimeMillis() && vibrateLevel > 0) {
                lastVibrateTime = System.currentTimeMillis() + vibrateLength + vibrateInterval;
                if (vibrationSupported == STATE_ON && soundOn) {
                    soundManager.vibrate(vibrateLength);
                }
                // The request is consumed even when vibration is off or unsupported, so it cannot
                // fire later.
                vibrateLevel = 0;
            }
        } catch (Exception e) {
            vibrateLevel = 0;
        }
    }

    public static void requestVibration(int level, int length, int interval) {
        // A request with no interval that is at least as strong as the pending one ends the wait
        // now, so the next updateVibration after this millisecond can fire it.
        if (interval == 0) {
            if (level >= vibrateLevel) {
                lastVibrateTime = System.currentTimeMillis();
            }
        }
        // Lower or equal levels do not replace the pending request: with level 2 pending, level 3
        // replaces it and level 1 is dropped.
        if (level > vibrateLevel) {
            vibrateLevel = (byte) level;
            vibrateLength = length;
            vibrateInterval = interval;
        }
    }

    public void stopVibration() {
        try {
            vibrateLevel = 0;
            if (vibrationSupported == STATE_ON) {
                soundManager.stopVibrate();
            }
        } catch (Exception e) {
        }
    }

    protected void playPendingSound() {
        if (pendingSound != 0) {
            try {
                if (soundSupported == JsMIDlet.STATE_ON) {
                    soundManager.playPendingSound();
                }
            } catch (Exception e) {
            }
            // The queue is cleared whether playback succeeds, fails or is skipped.
            pendingSound = 0;
        }
    }

    public static void queueSound(int level) {
        // Only the strongest sound queued between plays is kept.
        if (level > pendingSound) {
            pendingSound = (byte) level;
        }
    }

    public static void clearSoundQueue() {
        // Although static, this needs the soundManager that only the main constructor creates.
        soundManager.closeIdlePlayer();
        pendingSound = 0;
    }

    public int getMajorVersion() {
        try {
            String version = getAppProperty("MIDlet-Version");
            int dotPos = 0;
            // Finds the first dot; without one, the whole string is parsed.
            while (dotPos < version.length()) {
                if (version.charAt(dotPos) == '.') {
                    break;
                }
                ++dotPos;
            }
            // For "2.1.0" this parses "2"; a missing or non-numeric version falls into the catch
            // and yields 1.
            return Integer.parseInt(version.substring(0, dotPos), 10);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }
}
