package game;

import DS.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

/*
 * The one screen base. GameCanvas.currentScreen is the screen showing; every frame the canvas calls its
 * update() (logic; a screen shown over another calls the one below's), handleInput() (input) and
 * paint(g), and passes key presses to keyPressed(keyCode): -6, -7 and -5 fire the left, right and
 * center soft keys. The first-commit screens name one hook differently per file, so each hook's names
 * are chained and a screen overrides the name it uses: update -> updateAnimation -> updateScreen;
 * handleInput -> applyCommands -> updateOverlay (taps on the soft-key bar); paint -> paintMenu (soft
 * keys); paintBackground = paintScreen paints a screen without its soft keys; show -> enterScreen
 * makes it current (the screen left gets tick(), which hides its text input). A MenuItem without an
 * action runs handleMenu(code) of the screen that built it, else the current screen's handleCommand
 * -> onCommandAction -> onDialogCommand; rows of a FontSet list go to the screen below as
 * forwardCommand -> onMenuAction -> onServerEvent -> handleAction (default handleCommand); scroll
 * lists report onSelectionChanged(index, tapped) -> selectIndex(index, dragged) and
 * setHighlightDisabled -> setHidden.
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
        enterScreen();
    }

    public void enterScreen() {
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
        applyCommands();
    }

    public void applyCommands() {
        updateOverlay();
    }

    public void updateOverlay() {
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

    public void handleCommand(int code, int index) {
        onCommandAction(code, index);
    }

    public void onCommandAction(int code, int index) {
        onDialogCommand(code, index);
    }

    // Commands without an action, run while this screen is current.
    public void onDialogCommand(int code, int index) {
    }

    public void forwardCommand(int code, int index) {
        onMenuAction(code, index);
    }

    public void onMenuAction(int code, int index) {
        onServerEvent(code, index);
    }

    public void onServerEvent(int code, int index) {
        handleAction(code, index);
    }

    public void handleAction(int code, int index) {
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

    public void setHighlightDisabled(boolean disabled) {
        setHidden(disabled);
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

    public void paintScreen(Graphics g) {
        paintBackground(g);
    }
}
