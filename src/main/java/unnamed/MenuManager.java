package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/*
 * The small soft-key menu (chat "Menu", player list, home menu, upgrade menu): a popup list
 * standing on the soft-key bar, at the left (mode 0), right (1) or centre (2). A picked row runs
 * its action if it has one; otherwise its code and index go to the screen below as
 * handleSubCommand(code, index). Optional icons (item ids, one per row) are set after show().
 */
public final class MenuManager extends PopupMenu {
    public static short[] icons;
    private static MenuManager manager;
    private int mode;

    public static MenuManager getInstance() {
        if (manager == null) {
            manager = new MenuManager();
        }
        return manager;
    }

    public static void close() {
        if (manager != null) {
            manager.hide();
        }
    }

    public final void show(Vector rows, int mode) {
        this.mode = mode;
        icons = null;
        this.title = null;
        show(rows);
    }

    protected final void layout() {
        super.layout();
        this.x = this.mode == 0 ? 0 : this.mode == 1 ? Game.screenWidth - this.width : this.x;
    }

    // Stands on the soft-key bar, so rows added to height grow the box upwards.
    protected final int top() {
        return Game.screenHeight - Game.softKeyHeight - this.height;
    }

    protected final void run(MenuItem row) {
        if (row.action != null || row.handler != null) {
            row.execute();
        } else if (this.parent != null) {
            this.parent.handleSubCommand(row.code, row.index);
        }
    }

    protected final void paintIcon(MenuItem row, int index, Graphics g, int x, int y) {
        if (icons != null && index < icons.length) {
            ItemDb.drawIcon(g, icons[index], x, y, 3);
        }
    }
}
