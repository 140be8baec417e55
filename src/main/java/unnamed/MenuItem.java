package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/*
 * A soft key, menu row or picker cell. Running it calls its action if it has one, else the
 * handleMenuAction(code) of the screen that built it, else the current screen's
 * handleCommand(code, index).
 */
public class MenuItem {
    public String label;
    public int code;
    public int index = -1;
    public Action action;
    MenuScreen handler;

    public MenuItem(String label, int code) {
        this.label = label;
        this.code = code;
    }

    public MenuItem(String label, int code, int index) {
        this(label, code);
        this.index = index;
    }

    public MenuItem(String label, int code, MenuScreen handler) {
        this(label, code);
        this.handler = handler;
    }

    public MenuItem(String label, Action action) {
        this(label, -1);
        this.action = action;
    }

    // Draws the item as a picker cell or row icon at (x, y).
    public void paint(Graphics g, int x, int y) {
        drawIcon(g, x, y);
    }

    // Plain items have no icon.
    public void drawIcon(Graphics g, int x, int y) {
    }

    // Called on every animation frame of a picker; items that describe themselves override it.
    public void onFocus() {
    }

    public void update() {
        onFocus();
    }

    // A soft key or cell was pressed.
    public void activate() {
        execute();
    }

    public void execute() {
        if (this.action != null) {
            this.action.execute();
        } else if (this.handler != null) {
            this.handler.handleMenuAction(this.code);
        } else if (Game.currentScreen != null) {
            Game.currentScreen.handleCommand(this.code, this.index);
        }
    }
}
