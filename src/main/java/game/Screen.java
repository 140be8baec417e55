package game;

import DS.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

/*
 * The one screen base. GameCanvas.currentScreen is the screen showing; every frame the canvas calls its
 * update() (logic; a screen shown over another calls the one below's), handleInput() (input, with the
 * taps on the soft-key bar) and paint(g), and passes key presses to keyPressed(keyCode): -6, -7 and -5
 * fire the left, right and center soft keys. update() goes on to updateAnimation() and updateScreen(),
 * and paint(g) to paintMenu(g) (the soft keys), so a screen overrides the step it needs;
 * paintBackground(g) paints a screen without its soft keys. show() makes it current (the screen left
 * gets tick(), which hides its text input). A MenuItem without an action runs handleMenu(code) of the
 * screen that built it, else the current screen's handleCommand; rows of a SoftKeyMenu list go to the
 * screen below as forwardCommand (default handleCommand); scroll lists report
 * onSelectionChanged(index, tapped) -> selectIndex(index, dragged) and setHidden.
 */
public class Screen {
    // Unread chat notices, shown on the soft-key bar until the chat is opened.
    public static int unreadCount;
    private static boolean background;

    public MenuItem leftCommand;
    public MenuItem centerCommand;
    public MenuItem rightCommand;
    public int cursor;

    public void show() {
        if (GameCanvas.currentScreen != null && GameCanvas.currentScreen != this) {
            GameCanvas.currentScreen.tick();
        }
        GameCanvas.currentScreen = this;
    }

    // Called when another screen takes over; screens with a text input hide it.
    public void tick() {
    }

    public void update() {
        updateAnimation();
    }

    public void updateAnimation() {
        updateScreen();
    }

    // Per-frame logic; the base screen has none.
    public void updateScreen() {
    }

    public void handleInput() {
        SoftKeys.handle(leftCommand, centerCommand, rightCommand);
    }

    public void keyPressed(int keyCode) {
        fireCommand(keyCode == -6 ? leftCommand : keyCode == -7 ? rightCommand : keyCode == -5 ? centerCommand : null);
    }

    public void fireCommand(MenuItem item) {
        if (item != null) {
            item.perform();
        }
    }

    public void handleMenu(int code) {
        handleCommand(code, -1);
    }

    // Commands without an action, run while this screen is current.
    public void handleCommand(int code, int index) {
    }

    public void forwardCommand(int code, int index) {
        handleCommand(code, index);
    }

    public void onSelectionChanged(int index, boolean tapped) {
        selectIndex(index, !tapped);
    }

    // A tap on the selected row fires the center command.
    public void selectIndex(int index, boolean dragged) {
        if (!dragged && index == cursor) {
            fireCommand(centerCommand);
        }
        cursor = index;
    }

    // Screens with a highlighted row hide it while a list is dragged.
    public void setHidden(boolean hidden) {
    }

    public void paint(Graphics g) {
        paintMenu(g);
    }

    public void paintMenu(Graphics g) {
        // A subclass may leave its content translated (GameMenu's grid): the keys sit on the screen
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        if (!background) {
            SoftKeys.paint(g, leftCommand, centerCommand, rightCommand);
        }
    }

    public void paintBackground(Graphics g) {
        boolean outer = background;
        background = true;
        paint(g);
        background = outer;
    }
}
