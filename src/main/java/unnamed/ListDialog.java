/*
 * Holds the rows, the selection and the panel geometry. render recomputes left, top and width
 * every frame, and update reuses them to turn a tap into a row, so taps follow the last drawn
 * layout. Key and tap picks both hand commandItem to the inherited run.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/*
 * A titled list of choices over the current screen (Game.showList, showPurchase). Up and down or a
 * tap pick a row; select closes the list and runs the row's item, back closes it and runs the
 * cancel action if there is one.
 */
public final class ListDialog extends Dialog {

    private final String title;
    private final Vector rows;
    private final Action cancel;
    private int selected;
    private int top;
    private int left;
    private int width;

    public ListDialog(String title, Vector rows, Action cancel) {
        this.title = title;
        this.rows = rows;
        this.cancel = cancel;
        this.commandItem = new MenuItem("select", 0);
        this.cancelItem = new MenuItem("back", 1);
    }

    public final void onOption(int option) {
        Game.closeDialog();
        // The size check covers an empty list: with no rows, select only closes the dialog.
        if (option == 0 && this.selected < this.rows.size()) {
            ((MenuItem) this.rows.elementAt(this.selected)).execute();
        } else if (option == 1 && this.cancel != null) {
            this.cancel.execute();
        }
    }

    public final void handleKey(int keyCode) {
        if (keyCode == -1 || keyCode == '2') {
            // Up wraps from row 0 to the last row; with 4 rows, 0 becomes 3.
            this.selected = this.selected > 0 ? this.selected - 1 : this.rows.size() - 1;
        } else if (keyCode == -2 || keyCode == '8') {
            // Down wraps from the last row to 0; with 4 rows, 3 becomes 0.
            this.selected = this.selected < this.rows.size() - 1 ? this.selected + 1 : 0;
        } else if (keyCode == '5') {
            run(this.commandItem);
        } else {
            super.handleKey(keyCode);
        }
    }

    public final void update() {
        // Counts rows from the top of the first row. Integer division truncates toward zero, so a
        // pointer in the padding above the first row still gives row 0.
        int row = (Game.pointerY - this.top - Config.headerHeight - Config.padding) / Config.rowHeight;
        // The hit box starts under the header and spans all rows plus one padding.
        if (Game.pointerReleased && Game.isPointerIn(this.left, this.top + Config.headerHeight, this.width, this.rows.size() * Config.rowHeight + Config.padding) && row >= 0 && row < this.rows.size()) {
            this.selected = row;
            run(this.commandItem);
            return;
        }
        super.update();
    }

    public final void render(Graphics g) {
        this.width = Game.screenWidth - 4 * Config.margin;
        // With header 20, 3 rows of 18 and padding 4, the height is 20 + 54 + 8 = 82.
        int h = Config.headerHeight + this.rows.size() * Config.rowHeight + 2 * Config.padding;
        this.left = 2 * Config.margin;
        // Centres the panel in the height left above the soft keys.
        this.top = (Game.screenHeight - Game.softKeyHeight - h) / 2;
        Game.ui.drawPanel(g, this.left, this.top, this.width, h, 0);
        Game.titleFont.drawString(g, this.title, Game.centerX, this.top + (Config.headerHeight - Config.fontHeight) / 2, 2);
        int y = this.top + Config.headerHeight + Config.padding;
        for (int i = 0; i < this.rows.size(); i++) {
            if (i == this.selected) {
                Game.ui.drawSelection(g, this.left + Config.padding, y, this.width - 2 * Config.padding, Config.rowHeight);
            }
            Game.textFont.drawString(g, ((MenuItem) this.rows.elementAt(i)).label, this.left + 2 * Config.padding, y + (Config.rowHeight - Config.fontHeight) / 2, 0);
            y += Config.rowHeight;
        }
        // The inherited drawing comes after the rows, so it paints over them.
        super.render(g);
    }
}
