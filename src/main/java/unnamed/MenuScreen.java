package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/*
 * The one screen base. Game.currentScreen is the screen showing; every frame the canvas calls its
 * update() (game logic, also run for the screen behind a popup), updateScreen() (input) and
 * paint(g), and passes key presses to handleKey(keyCode). The three soft keys run their MenuItem:
 * items without an action come back as handleMenuAction(code) to the screen that built them or
 * as handleCommand(code, index) to the current screen; rows picked in the MenuManager menu come
 * back as handleSubCommand(code, index); scroll lists report the selection through
 * setSelected(index, tapped) and setHideSelection(hidden).
 */
public class MenuScreen {
    // Unread chat notices, shown on the soft-key bar until the chat is opened.
    public static int unreadCount;
    private static boolean background;

    public MenuItem leftCommand;
    public MenuItem centerCommand;
    public MenuItem rightCommand;
    public int selectedIndex;
    public int subIndex;
    public boolean hideSelection;
    public int itemHeight;

    public MenuScreen() {
        this.itemHeight = Config.rowHeight;
    }

    // The popup menu shown over the current screen.
    public static MenuScreen getInstance() {
        return PopupMenu.getInstance();
    }

    public void show() {
        enter();
    }

    // Makes this the current screen; the screen it replaces is told to hide its input first.
    public void enter() {
        if (Game.currentScreen != null && Game.currentScreen != this) {
            Game.currentScreen.hideInput();
        }
        Game.currentScreen = this;
    }

    // Per-frame game logic; the base screen has none.
    public void update() {
    }

    // Per-frame input: a tap on the soft-key bar runs that key's command.
    public void updateScreen() {
        Platform.update(this.leftCommand, this.centerCommand, this.rightCommand);
    }

    public void handleKey(int keyCode) {
        if (keyCode == -6) {
            runCommand(this.leftCommand);
        } else if (keyCode == -7) {
            runCommand(this.rightCommand);
        } else if (keyCode == -5) {
            runCommand(this.centerCommand);
        }
    }

    public void runCommand(MenuItem item) {
        if (item != null) {
            item.activate();
        }
    }

    // Called when another screen takes over; screens with a text input close it.
    public void hideInput() {
    }

    // Commands built with this screen as handler.
    public void handleMenuAction(int code) {
        handleCommand(code, -1);
    }

    // Commands without an action, run while this screen is current.
    public void handleCommand(int code, int param) {
    }

    // Rows picked in the MenuManager menu opened over this screen.
    public void handleSubCommand(int code, int param) {
        handleCommand(code, param);
    }

    // A scroll list moved the selection; a tap on the selected row runs the center command.
    public void setSelected(int index, boolean tapped) {
        if (tapped && index == this.selectedIndex) {
            runCommand(this.centerCommand);
        }
        this.selectedIndex = index;
    }

    public void setHideSelection(boolean hidden) {
        this.hideSelection = hidden;
    }

    // Paints the screen as the backdrop of another one, without its soft keys.
    public void paintBackground(Graphics g) {
        boolean outer = background;
        background = true;
        paint(g);
        background = outer;
    }

    // Paints the soft keys; subclasses paint their content first.
    public void paint(Graphics g) {
        // A subclass may leave its content translated (CityMenu's list): the keys sit on the screen
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        if (background) {
            return;
        }
        Platform.paintCommands(g, this.leftCommand, this.centerCommand, this.rightCommand);
    }
}
