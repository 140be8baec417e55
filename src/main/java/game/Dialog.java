package game;

import javax.microedition.lcdui.Graphics;

import DS.main.GameCanvas;

/*
 * A dialog over the current screen (GameCanvas.dialog) with a command on the left soft key and fire
 * and another on the right soft key. A command without an action is one of the dialog's own options
 * (onOption); one with an action closes a message, confirm or list dialog and runs. The form dialog
 * (FormScreen) builds on it; its submit command stays in the form until it closes it.
 */
public class Dialog {

    public MenuItem commandItem;
    public MenuItem cancelItem;

    // A dialog's options close it.
    public void onOption(int option) {
        if (this == GameCanvas.dialog) {
            GameCanvas.hideDialog();
        }
    }

    public void onHide() {
    }

    public void onShow() {
        GameCanvas.dialog = this;
    }

    public final void run(MenuItem item) {
        if (item == null) {
            return;
        }
        if (item.action == null) {
            onOption(item.code);
            return;
        }
        if (!(this instanceof FormScreen) && this == GameCanvas.dialog) {
            GameCanvas.hideDialog();
        }
        item.action.run();
    }

    public void handleKey(int keyCode) {
        if (keyCode == -6 || keyCode == -5) {
            run(commandItem);
        } else if (keyCode == -7) {
            run(cancelItem);
        }
    }

    // Taps on the soft keys.
    public void update() {
        if (GameCanvas.pointerReleased && GameCanvas.pointerY >= GameCanvas.screenHeight - GameCanvas.softKeyHeight) {
            run(GameCanvas.pointerX < GameCanvas.screenWidth / 3 ? commandItem : GameCanvas.pointerX >= GameCanvas.screenWidth * 2 / 3 ? cancelItem : null);
        }
    }

    // The two commands on the soft-key bar; subclasses paint their panel first.
    public void render(Graphics g) {
        SoftKeys.paint(g, commandItem, null, cancelItem);
    }
}
