package app.game;

import javax.microedition.lcdui.Form;

/**
 * A page of text over the game; its Back command returns to the canvas.
 */
public class TextScreen {
    private JsMIDlet midlet;
    private Form form;

    public TextScreen(JsMIDlet midlet, String title) {
        this.midlet = midlet;
        form = new Form(title);
        form.addCommand(midlet.backCommand);
        form.setCommandListener(midlet);
    }

    public void append(String text) {
        form.append(text);
    }

    public void show() {
        midlet.display.setCurrent(form);
    }
}
