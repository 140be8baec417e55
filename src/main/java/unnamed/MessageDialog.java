/*
 * Shows a list of text lines in a panel at the bottom of the screen, with an OK command. setLines
 * stores the lines and works out the size and position; it must run before render, which reads the
 * lines without a null check. onShow registers the dialog as Game.dialog only if there are lines.
 * The instance is created on demand and dropped when option 0 closes it, so the next getInstance
 * starts fresh.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class MessageDialog extends Dialog {

    private Vector lines;
    private static MessageDialog instance;
    private int top = 0;
    private int height;
    private int left;
    private int width;
    private int minWidth;
    private boolean closed = false;
    private String message = "";

    public static MessageDialog getInstance() {
        if (instance == null) {
            instance = new MessageDialog();
        }
        return instance;
    }

    @Override
    public final void onOption(int option) {
        // Option 0 closes the dialog and clears the cached instance; any other option closes it
        // and passes the option to the current screen with -1 as the second argument.
        switch (option) {
            case 0:
                Game.closeDialog();
                instance = null;
                return;
            default:
                Game.closeDialog();
                Game.currentScreen.handleCommand(option, -1);
        }
    }

    public MessageDialog() {
        this.commandItem = new MenuItem("OK", 0);
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        if (this.lines != null && this.lines.size() > 0) {
            Game.dialog = this;
        }
    }

    @Override
    public final void render(Graphics canvas) {
        int y;
        Game.ui.drawPanel(canvas, this.left, this.top, this.width, this.height, 0);
        // The first line starts below the header, shifted by the padding plus 5 minus half a line
        // height.
        y = this.top + Config.headerHeight;
        y += 5 + Config.padding - Config.lineHeight / 2;
        for (int index = 0; index < this.lines.size(); index++) {
            String line;
            line = (String) this.lines.elementAt(index);
            // Lines starting with "0" are centered headings.
            if (line.substring(0, 1).equals("0")) {
                Game.titleFont.drawString(canvas, line.substring(1), this.left + this.width / 2, y + 3 + Config.lineHeight / 2 - Config.fontHeight / 2, 2);
            } else {
                Game.textFont.drawString(canvas, line, this.left + 15, y + 3, 0);
            }
            y += Config.lineHeight;
        }
        super.render(canvas);
    }

    public final void setLines(Vector lines, String text) {
        this.message = text;
        this.minWidth = Game.textFont.stringWidth(this.message) + 20 * Config.scale;
        if (this.minWidth < 50 + 20 * Config.scale) {
            this.minWidth = 50 + 20 * Config.scale;
        }
        this.lines = lines;
        // Height is one row per line plus padding on both sides, 10 and the header: 3 lines with
        // rowHeight 20, padding 4 and header 16 gives 60 + 8 + 10 + 16 = 94.
        this.height = this.lines.size() * Config.rowHeight + (Config.padding << 1) + 10 + Config.headerHeight;
        this.width = 0;
        for (int index = 0; index < this.lines.size(); index++) {
            String line;
            line = (String) this.lines.elementAt(index);
            // Width follows the widest line plus 20, with a floor of 176, raised to 240*scale on
            // screens at least 240 wide.
            if (Game.textFont.stringWidth(line) + 20 > this.width) {
                this.width = Game.textFont.stringWidth(line) + 20;
            }
        }
        if (this.width < 176) {
            this.width = 176;
        }
        if (Game.screenWidth >= 240 && this.width < 240 * Config.scale) {
            this.width = 240 * Config.scale;
        }
        this.left = (Game.screenWidth - this.width) / 2;
        // Leaves a 10-pixel gap above the soft-key bar.
        this.top = Game.screenHeight - Game.softKeyHeight - this.height - 10;
    }
}
