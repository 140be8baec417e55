/*
 * The start menu, shown first by GameMidlet: "log in", "register" and the settings of
 * StringTable.settingOptions, whose chosen values live in options. options[4] (touch screen) also
 * sets Game.controlMode and is the server region whose city list CityMenu shows. Opened again while
 * connected (from a game room), it lists only the settings, with Back to the screen it came from.
 * Keys 2/8 move, 4/6 or select change a setting; a tap picks a row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class MenuController extends MenuScreen {

    public static MenuController instance;

    /**
     * Chosen value of each settingOptions row: 0 or 1, for sound (row 2) an index of
     * StringTable.musicLevels.
     */
    public int[] options = new int[7];

    private MenuScreen returnScreen;

    /**
     * 2 while the log in and register rows head the list (not connected), else 0.
     */
    private int firstOption;

    private int cursor;

    // The row drawn at the top of the panel, and how many rows the panel shows.
    private int firstRow;
    private int visibleRows;

    public static MenuController getInstance() {
        if (instance == null) {
            instance = new MenuController();
        }
        return instance;
    }

    private MenuController() {
        this.options[4] = Game.controlMode > 0 ? 1 : 0;
    }

    /**
     * Shows the menu; the screen current before it becomes the Back target. The panel holds as
     * many rows as fit above the soft keys and scrolls with the cursor.
     */
    public final void show() {
        if (Game.currentScreen != this) {
            this.returnScreen = Game.currentScreen;
        }
        this.firstOption = NetworkConnection.getInstance().isConnected() ? 0 : 2;
        this.cursor = 0;
        this.firstRow = 0;
        this.centerCommand = Game.controlMode == 0 ? new MenuItem("select", 0) : null;
        this.rightCommand = this.firstOption == 0 ? new MenuItem("Back", 1) : null;
        int width = 176;
        if (width > Game.screenWidth) {
            width = Game.screenWidth;
        }
        ChatLayout layout = ChatLayout.getInstance();
        layout.setup("Menu", width * Config.scale, 0, 1);
        int frame = ChatLayout.titleHeight + 2 * Config.padding;
        this.visibleRows = Math.min(rowCount(), (Game.screenHeight - Game.softKeyHeight - frame) / this.itemHeight);
        layout.setup("Menu", width * Config.scale, frame + this.visibleRows * this.itemHeight, 1);
        super.show();
    }

    private int rowCount() {
        return this.firstOption + this.options.length;
    }

    /**
     * Code 0 runs the highlighted row (opens a form or steps a setting), 1 goes back.
     */
    public final void handleCommand(int code, int param) {
        if (code == 1) {
            this.returnScreen.show();
        } else if (this.cursor < this.firstOption) {
            LoginForm.open(this.cursor == 1);
        } else {
            change(this.cursor - this.firstOption, 1);
        }
    }

    /**
     * Steps a setting by step, wrapping around its values.
     */
    private void change(int option, int step) {
        int count = option == 2 ? StringTable.musicLevels.length : 2;
        this.options[option] = (this.options[option] + step + count) % count;
        if (option == 4) {
            Game.controlMode = this.options[4];
            Platform.touchMode = this.options[4] != 0;
            this.centerCommand = Game.controlMode == 0 ? new MenuItem("select", 0) : null;
        }
    }

    private String rowText(int row) {
        if (row < this.firstOption) {
            return row == 0 ? StringTable.loginLabels[0] : StringTable.registerLabels[0];
        }
        int i = row - this.firstOption;
        return StringTable.settingOptions[i][2] + ": " + (i == 2 ? StringTable.musicLevels[this.options[2]] : StringTable.settingOptions[i][this.options[i]]);
    }

    private int listTop() {
        return ChatLayout.getInstance().top + ChatLayout.titleHeight + Config.padding;
    }

    public final void update() {
        int rows = rowCount();
        if (Game.isKeyPressed(8)) {
            this.cursor = (this.cursor + 1) % rows;
        } else if (Game.isKeyPressed(2)) {
            this.cursor = (this.cursor + rows - 1) % rows;
        } else if (this.cursor >= this.firstOption && (Game.isKeyPressed(4) || Game.isKeyPressed(6))) {
            change(this.cursor - this.firstOption, Game.isKeyPressed(6) ? 1 : -1);
        } else if (Game.pointerReleased && Game.isPointerIn(ChatLayout.getInstance().x, listTop(), ChatLayout.getInstance().width, this.visibleRows * this.itemHeight - 1)) {
            Game.pointerReleased = false;
            this.cursor = this.firstRow + (Game.pointerY - listTop()) / this.itemHeight;
            handleCommand(0, 0);
        }
        if (this.cursor < this.firstRow) {
            this.firstRow = this.cursor;
        } else if (this.cursor >= this.firstRow + this.visibleRows) {
            this.firstRow = this.cursor - this.visibleRows + 1;
        }
        super.update();
    }

    public final void paint(Graphics g) {
        Game.background.paint(g);
        Game.paintOverlay(g);
        ChatLayout layout = ChatLayout.getInstance();
        layout.paint(g);
        int y = listTop();
        Game.ui.drawSelection(g, layout.x + (Config.scale << 1), y + (this.cursor - this.firstRow) * this.itemHeight, layout.width - (Config.scale << 2), this.itemHeight);
        y += (this.itemHeight - Config.fontHeight) / 2;
        for (int row = this.firstRow; row < this.firstRow + this.visibleRows; row++) {
            Game.font.drawString(g, rowText(row), layout.x + 14 * Config.scale, y, 0);
            y += this.itemHeight;
        }
        super.paint(g);
    }
}
