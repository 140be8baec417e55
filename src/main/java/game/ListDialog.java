/*
 * Shows the rows of a Vector of MenuItem in a centred panel with a title band, highlighting the
 * row at selected. render recomputes left, top and width from the screen size on every frame.
 * update's tap test reads those values, so a tap is matched against the layout of the last frame
 * drawn. Both the select key and a tap end in run(commandItem), whose option reaches onOption;
 * onOption hides the dialog before it fires the row or the cancel action.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import DS.main.GameCanvas;

/*
 * A titled list of choices over the current screen (GameCanvas.showChoice, showPriceChoice). Up and
 * down or a tap pick a row; select closes the list and fires the row's item, back closes it and runs
 * the cancel action if there is one.
 */
public final class ListDialog extends Dialog {

    private final String title;
    private final Vector rows;
    private final Action cancel;
    /**
     * Index of the highlighted row; left, top and width are written only by render and read by
     * update.
     */
    private int selected;
    private int top;
    private int left;
    private int width;

    public ListDialog(String title, Vector rows, Action cancel) {
        this.title = title;
        this.rows = rows;
        this.cancel = cancel;
        commandItem = new MenuItem("select", 0);
        cancelItem = new MenuItem("back", 1);
    }

    public final void onOption(int option) {
        // The dialog is hidden before anything runs, so a dialog the row or cancel action opens is
        // not hidden by this call.
        GameCanvas.hideDialog();
        // The size check keeps an empty list from firing anything on select.
        if (option == 0 && selected < rows.size()) {
            ((MenuItem) rows.elementAt(selected)).perform();
        } else if (option == 1 && cancel != null) {
            cancel.run();
        }
    }

    public final void handleKey(int keyCode) {
        if (keyCode == -1 || keyCode == '2') {
            // Wraps: with 3 rows, up from row 0 goes to row 2.
            selected = selected > 0 ? selected - 1 : rows.size() - 1;
        } else if (keyCode == -2 || keyCode == '8') {
            selected = selected < rows.size() - 1 ? selected + 1 : 0;
        } else if (keyCode == '5') {
            run(commandItem);
        } else {
            super.handleKey(keyCode);
        }
    }

    public final void update() {
        // Row under the pointer. Example: top 50, tabOffset 20, padding 4, rowHeight 16, pointerY
        // 100 gives (100-50-20-4)/16 = 1, the second row.
        int row = (GameCanvas.pointerY - top - Config.tabOffset - Config.padding) / Config.rowHeight;
        if (GameCanvas.pointerReleased && GameCanvas.isPointerIn(left, top + Config.tabOffset, width, rows.size() * Config.rowHeight + Config.padding) && row >= 0 && row < rows.size()) {
            selected = row;
            run(commandItem);
            // Returning skips super.update, so the tap is not handled a second time.
            return;
        }
        super.update();
    }

    public final void render(Graphics g) {
        width = GameCanvas.screenWidth - 4 * Config.margin;
        int h = Config.tabOffset + rows.size() * Config.rowHeight + 2 * Config.padding;
        left = 2 * Config.margin;
        // Centred between the top of the screen and the soft keys. Example: height 320, soft keys
        // 20, h 100 gives top 100.
        top = (GameCanvas.screenHeight - GameCanvas.softKeyHeight - h) / 2;
        GameCanvas.painter.drawPanel(g, left, top, width, h);
        GameCanvas.titleFont.drawString(g, title, GameCanvas.halfWidth, top + (Config.tabOffset - Config.fontHeight) / 2, 2);
        int y = top + Config.tabOffset + Config.padding;
        for (int i = 0; i < rows.size(); i++) {
            if (i == selected) {
                GameCanvas.painter.drawHighlight(g, left + Config.padding, y, width - 2 * Config.padding, Config.rowHeight);
            }
            GameCanvas.textFont.drawString(g, ((MenuItem) rows.elementAt(i)).text, left + 2 * Config.padding, y + (Config.rowHeight - Config.fontHeight) / 2, 0);
            y += Config.rowHeight;
        }
        super.render(g);
    }
}
