package game;

import DS.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

/*
 * A soft key, menu row or grid cell. Firing it (perform) runs its action if it has one, else
 * handleMenu(code) of the screen that built it, else the current screen's handleCommand(code, index).
 * paint draws the cell; onHighlight refreshes the description lines when the row is current.
 */
public class MenuItem {
    public String text;
    public int code;
    public int index = -1;
    public Action action;
    Screen handler;

    public MenuItem(String text, int code) {
        this.text = text;
        this.code = code;
    }

    public MenuItem(String text, int code, int index) {
        this(text, code);
        this.index = index;
    }

    public MenuItem(String text, int code, Screen handler) {
        this(text, code);
        this.handler = handler;
    }

    public MenuItem(String text, Action action) {
        this(text, -1);
        this.action = action;
    }

    // Plain items have no icon.
    public void paint(Graphics g, int x, int y) {
    }

    // Called on every frame of a grid for the current row; rows that describe themselves override it.
    public void onHighlight() {
    }

    public void perform() {
        if (action != null) {
            action.run();
        } else if (handler != null) {
            handler.handleMenu(code);
        } else if (GameCanvas.currentScreen != null) {
            GameCanvas.currentScreen.handleCommand(code, index);
        }
    }
}
