package game;

import DS.main.GameCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/*
 * The start menu, shown first by GameMidlet: "log in", "register" and the settings of
 * Labels.settingOptions, whose chosen values live in flags (0 or 1; row 2, sound, an index of
 * Labels.volumeLevels). flags[4] (touch screen) also sets the control mode and is the server region
 * whose city list CityMenu shows. Opened again while connected, it lists only the settings, with Back
 * to the screen it came from. Keys 2/8 move, 4/6 or select change a setting; a tap picks a row. The
 * left key lists the help: FAQ, update check and the hotline call.
 */
public final class MenuController extends Screen {
    public static MenuController current;
    public int[] flags = new int[7];
    private Screen returnScreen;
    // 2 while the log in and register rows head the list (not connected), else 0.
    private int firstOption;
    // The row drawn at the top of the panel, and how many rows the panel shows.
    private int firstRow;
    private int visibleRows;

    public static MenuController getInstance() {
        if (current == null) {
            current = new MenuController();
        }
        return current;
    }

    private MenuController() {
        flags[4] = GameCanvas.layoutMode > 0 ? 1 : 0;
    }

    // The screen current before it becomes the Back target; the panel scrolls with the cursor.
    public final void show() {
        if (GameCanvas.currentScreen != this) {
            returnScreen = GameCanvas.currentScreen;
        }
        firstOption = NetworkConnection.getInstance().connected ? 0 : 2;
        cursor = firstRow = 0;
        centerCommand = GameCanvas.layoutMode == 0 ? new MenuItem("select", 0) : null;
        leftCommand = new MenuItem("help", 2);
        rightCommand = firstOption == 0 ? new MenuItem("Back", 1) : null;
        int width = Math.min(176, GameCanvas.screenWidth);
        Ui.getInstance().setup("Menu", width * Config.scale, 0, 1);
        int frame = Ui.titleHeight + 2 * Config.padding;
        visibleRows = Math.min(firstOption + flags.length, (GameCanvas.screenHeight - GameCanvas.softKeyHeight - frame) / Config.rowHeight);
        Ui.getInstance().setup("Menu", width * Config.scale, frame + visibleRows * Config.rowHeight, 1);
        super.show();
    }

    // Code 0 runs the highlighted row (opens a form or steps a setting), 1 goes back, 2 lists the help,
    // 3 calls the hotline: it connects as the log-in does, unless the city list could not be had.
    public final void handleCommand(int code, int index) {
        if (code == 1) {
            returnScreen.show();
        } else if (code == 2) {
            SupportScreen help = new SupportScreen("");
            Vector rows = new Vector();
            rows.addElement(new MenuItem("FAQ", new FaqAction(help)));
            rows.addElement(new MenuItem("check update", new UpdateCheckAction(help)));
            rows.addElement(new MenuItem("hotline", 3));
            SoftKeyMenu.getInstance().show(rows, 0);
        } else if (code == 3) {
            if (CityMenu.connect(0, 0)) {
                new CallAction(new SupportScreen("")).run();
            }
        } else if (cursor < firstOption) {
            LoginForm.open(cursor == 1);
        } else {
            change(cursor - firstOption, 1);
        }
    }

    // Steps a setting, wrapping around its values.
    private void change(int option, int step) {
        int count = option == 2 ? Labels.volumeLevels.length : 2;
        flags[option] = (flags[option] + step + count) % count;
        if (option == 4) {
            GameCanvas.layoutMode = flags[4];
            SoftKeys.touchMode = flags[4] != 0;
            centerCommand = flags[4] == 0 ? new MenuItem("select", 0) : null;
        }
    }

    private String rowText(int row) {
        if (row < firstOption) {
            return row == 0 ? Labels.loginLabels[0] : Labels.registerLabels[0];
        }
        int i = row - firstOption;
        return Labels.settingOptions[i][2] + ": " + (i == 2 ? Labels.volumeLevels[flags[2]] : Labels.settingOptions[i][flags[i]]);
    }

    private int listTop() {
        return Ui.getInstance().top + Ui.titleHeight + Config.padding;
    }

    public final void handleInput() {
        int rows = firstOption + flags.length;
        Ui ui = Ui.getInstance();
        if (GameCanvas.isKeyPressed(8)) {
            cursor = (cursor + 1) % rows;
        } else if (GameCanvas.isKeyPressed(2)) {
            cursor = (cursor + rows - 1) % rows;
        } else if (cursor >= firstOption && (GameCanvas.isKeyPressed(4) || GameCanvas.isKeyPressed(6))) {
            change(cursor - firstOption, GameCanvas.isKeyPressed(6) ? 1 : -1);
        } else if (GameCanvas.pointerReleased && GameCanvas.isPointerIn(ui.margin, listTop(), ui.width, visibleRows * Config.rowHeight - 1)) {
            GameCanvas.pointerReleased = false;
            cursor = firstRow + (GameCanvas.pointerY - listTop()) / Config.rowHeight;
            handleCommand(0, 0);
        }
        if (cursor < firstRow) {
            firstRow = cursor;
        } else if (cursor >= firstRow + visibleRows) {
            firstRow = cursor - visibleRows + 1;
        }
        super.handleInput();
    }

    public final void paint(Graphics g) {
        GameCanvas.background.paint(g);
        GameCanvas.paintDimmer(g);
        Ui ui = Ui.getInstance();
        ui.paint(g);
        int y = listTop();
        GameCanvas.painter.drawHighlight(g, ui.margin + (Config.scale << 1), y + (cursor - firstRow) * Config.rowHeight, ui.width - (Config.scale << 2), Config.rowHeight);
        y += (Config.rowHeight - Config.fontHeight) / 2;
        for (int row = firstRow; row < firstRow + visibleRows; row++) {
            GameCanvas.font.drawString(g, rowText(row), ui.margin + 14 * Config.scale, y, 0);
            y += Config.rowHeight;
        }
        super.paint(g);
    }
}
