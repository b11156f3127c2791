package midevio;

import game.Entity;

import app.game.JsMIDlet;
import app.game.Sprite;
import javax.microedition.lcdui.Graphics;

public class FloatingLabel extends Entity {
	private GameScene owner;
	private JsMIDlet midlet;
	private Sprite label;
	private int labelIndex;
	private int posX;
	private int posY;
	private int velocityY;
	private int framesLeft;

	public FloatingLabel(JsMIDlet midlet, GameScene owner, int labelIndex, int posX, int posY) {
		super(0);
		this.midlet = midlet;
		this.owner = owner;
		this.labelIndex = labelIndex;
		this.posX = posX;
		this.posY = posY;
	}

	/**
	 * This must run before render, which draws the label set here. labelIndex must be at least 36
	 * and fall within pickupTexts.
	 */
	public void startEffect() {
		velocityY = -3;
		framesLeft = 10;
		// Label indices start at 36.
		label = owner.pickupTexts[labelIndex - 36];
	}

	/**
	 * Moves up 3 px per call and returns true for the first 10 calls. By the false 11th call, posY
	 * has risen 33 px.
	 */
	public boolean advance() {
		posY += velocityY;
		return framesLeft-- > 0;
	}

	public void render(Graphics g) {
		label.draw(g, posX, posY);
	}

	public void release() {
	}
}
