package game;

import DS.main.GameCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/*
 * The small soft-key menu (chat "Menu", player list, home menu, account menu): a popup list standing
 * on the soft-key bar, at the left (mode 0), right (1) or centre (2). A picked row runs its action if
 * it has one; otherwise its code and index go to the screen below as forwardCommand(code, index).
 * Optional icons (item ids, one per row) are set after show(); rows added to height grow the box up.
 */
public final class SoftKeyMenu extends Menu {
    public static short[] icons;
    private static SoftKeyMenu instance;
    private int mode;

    public static SoftKeyMenu getInstance() {
        if (instance == null) {
            instance = new SoftKeyMenu();
        }
        return instance;
    }

    public static void close() {
        if (instance != null) {
            instance.hide();
        }
    }

    public final void show(Vector rows, int mode) {
        this.mode = mode;
        icons = null;
        parent = null;
        show(rows);
    }

    protected final void layout() {
        super.layout();
        x = mode == 0 ? 0 : mode == 1 ? GameCanvas.screenWidth - width : x;
    }

    protected final int top() {
        return GameCanvas.screenHeight - GameCanvas.softKeyHeight - height;
    }

    protected final void run(MenuItem row) {
        if (row.action != null || row.handler != null) {
            row.perform();
        } else if (below != null) {
            below.forwardCommand(row.code, row.index);
        }
    }

    protected final void paintIcon(MenuItem row, int index, Graphics g, int x, int y) {
        if (icons != null && index < icons.length) {
            Resources.drawIcon(g, icons[index], x, y, 3);
        }
    }
}
