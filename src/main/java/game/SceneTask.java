/*
 * Shows a text box of up to 8 characters for a name, with the MIDlet as its command listener. When
 * OK reaches this task through the controller, the name goes into the score table and the game
 * moves on to nextState.
 */
package game;

import app.game.JsMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Asks for the name of a new high score, puts it in the table and goes on to nextState.
 */
public class SceneTask extends Task {
    private JsMIDlet midlet;
    private GameController controller;
    private byte nextState;
    private TextBox nameBox;

    public SceneTask(JsMIDlet midlet, GameController controller, byte nextState) {
        this.midlet = midlet;
        this.controller = controller;
        this.nextState = nextState;
    }

    public void start() {
        nameBox = new TextBox("New high score", "", 8, TextField.ANY);
        nameBox.addCommand(midlet.okCommand);
        nameBox.setCommandListener(midlet);
        // Registering here is what lets the controller forward OK; commandAction clears it first,
        // so the controller drops any later OK.
        controller.task = this;
        midlet.display.setCurrent(nameBox);
    }

    public void commandAction(Command c, Displayable d) {
        controller.task = null;
        controller.scoreBoard.insertScore(nameBox.getString());
        GameController.setState(nextState);
        midlet.showScreen();
    }
}
