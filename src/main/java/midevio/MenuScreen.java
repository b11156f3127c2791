/*
 * Runs the title menu as a small state machine with three states: main list, level list and
 * loading. Key presses move a shared selection index, and FIRE goes to activateSelected, which
 * either changes the local state or hands control to GameStage.setState. update counts idle
 * frames, drives the bounce animation of the selected row and leaves once loading is reached.
 * initScreen must run before paint, because paint draws the sprites it creates.
 */
package midevio;

import app.game.Scene;

import app.game.JsMIDlet;
import app.game.Sprite;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MenuScreen extends Scene {
	private GameStage host;
	/**
	 * Static, so the selection is shared by every instance; initScreen resets it to 0.
	 */
	private static int selectedItem;
	private Sprite [] menuItems;
	private Sprite titleLabel;
	private Sprite[] levelItems;
	private Sprite loadingLabel;
	private int idleLimit;
	private int idleTimer;
	
	// Menu items.
	private byte menuStart = 0;
	private byte menuScores = 1;
	private byte menuOptions = 2;
	private byte menuAbout = 4;
	private byte menuExit = 3;
	private final byte menuMain = 0;
	private final byte menuLevels = 1;
	private final byte menuLoading = 2;

	// Levels.
	public static byte levelOne = 0;
	public static byte levelTwo = 1;
	public static byte levelThree = 2;

/**
 * Left at its default of 0, so a new screen starts in menuMain.
 */
private byte state;

	// Vars.
	private int[] bounceOffsets = { 2, 1,-1, -2 };
	private int bounceIndex;
	private short menuBaseY = 140;
	public static int selectedLevel;

	private boolean ready;

	public MenuScreen(JsMIDlet midlet, GameStage host) {
		super(midlet);

		this.host = host;
	}

	public void initScreen() {
		this.selectedItem = 0;
		menuItems = new Sprite[5];
		for (int i = 0; i < menuItems.length; i++)
			menuItems[i] = new Sprite("menu" + i);
		levelItems = new Sprite[3];
		for (int i = 0; i < levelItems.length; i++)
			levelItems[i] = new Sprite("menulevel_" + i);
		titleLabel = new Sprite("title");
		titleLabel.load();

		loadingLabel = new Sprite("loading");
		loadingLabel.load();

		// Counts update calls. At an fps of 20 this is 600 updates before the idle exit.
		idleLimit = 30 * GameStage.fps;
		idleTimer = idleLimit;
	}

	public void releaseResources() {
		levelItems = null;
		menuItems = null;
		titleLabel = null;
		loadingLabel = null;
	}

	public void update() {
		// Leave the menu when no key has been pressed for a while.
		if (--idleTimer < 0)
			GameStage.setState((byte) 2);

		// Reaching the loading state only sets a flag; the stage change happens on the next
		// update.
		if (state == menuLoading) {
			GameStage.setState((byte) 3);
		}

		// The pre-increment then modulo wraps 3 to 0, which keeps the index inside bounceOffsets.
		bounceIndex = ++bounceIndex % bounceOffsets.length;
	}

	public void paint(Graphics g) {
		titleLabel.draw(g, midlet.screenWidth / 2, midlet.screenHeight / 2);
		switch (state) {
			case menuMain:
				// Rows are 15 pixels apart, so item 2 sits at 170, or 170 plus the bounce offset
				// when selected; menuAbout (4) is never drawn here.
				menuItems[menuStart].draw(g, 120, (selectedItem == menuStart) ? menuBaseY + bounceOffsets[bounceIndex]
						: menuBaseY);
				menuItems[menuScores].draw(g, 120, (selectedItem == menuScores) ? menuBaseY
						+ (menuScores * 15) + bounceOffsets[bounceIndex] : menuBaseY + (menuScores * 15));
				menuItems[menuOptions].draw(g, 120, (selectedItem == menuOptions) ? menuBaseY
						+ (menuOptions * 15) + bounceOffsets[bounceIndex] : menuBaseY + (menuOptions * 15));
				menuItems[menuExit].draw(g, 120, (selectedItem == menuExit) ? menuBaseY
						+ (menuExit * 15) + bounceOffsets[bounceIndex] : menuBaseY + (menuExit * 15));
				break;
			case menuLevels:
				// Keys do not move selectedItem in this state, so it stays at the value that chose
				// Start.
				levelItems[levelOne].draw(g, 120, (selectedItem == levelOne) ? menuBaseY + bounceOffsets[bounceIndex]
						: menuBaseY);
				levelItems[levelTwo].draw(g, 120, (selectedItem == levelTwo) ? menuBaseY
						+ (levelTwo * 15) + bounceOffsets[bounceIndex] : menuBaseY + (levelTwo * 15));
				levelItems[levelThree].draw(g, 120, (selectedItem == levelThree) ? menuBaseY
						+ (levelThree * 15) + bounceOffsets[bounceIndex] : menuBaseY + (levelThree * 15));
				break;

			case menuLoading:
				loadingLabel.draw(g, midlet.screenWidth / 2, midlet.screenHeight / 2);
				break;

		}
		this.midlet.setClip(g);
		g.setColor(0xffffff);
		g.drawString("Trial", 5, 2, Graphics.LEFT | Graphics.TOP);
	}

	public void onKeyPressed(int key) {
		switch (key) {
		case Canvas.UP:
		case Canvas.RIGHT:
			if (state == menuMain)
				selectedItem = (--selectedItem < 0) ? 3 : selectedItem;
			break;
		case Canvas.LEFT:
		case Canvas.DOWN:
			if (state == menuMain)
				selectedItem = ++selectedItem % 4;
			break;
		case Canvas.FIRE:
			activateSelected();
			break;
		}
		idleTimer = idleLimit;
	}

	public void activateSelected() {
		switch (selectedItem) {
		// Start
		case 0:
			// Start takes two presses: the first opens the level list and the second sets levelOne
			// and starts loading.
			if (state == menuMain)
				state = menuLevels;
			else if (state == menuLevels) {
				state = menuLoading;
				MenuScreen.selectedLevel = MenuScreen.levelOne;
			}
			break;

		// High scores.
		case 1:
			if (state == menuMain) {
				GameStage.setState((byte) 7);
			}
			break;
		case 2: // Options
			if (state == menuMain) {
				GameStage.setState((byte) 4);
			}
			break;
		// Exit
		case 3:
			if (state == menuMain)
				this.midlet.game.activate();
			break;
		}
	}
}
