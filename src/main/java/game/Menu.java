/*
 * A single shared popup (getInstance) that lays a list of rows over whatever screen was current.
 * It updates that screen and paints its background behind a dimmed box. show records that screen
 * as below and counts one level in GameCanvas.menuLevel, and hide undoes both. A picked row first
 * hides the popup, then runs. runWorldCode can call show again with a sub-list, which reopens the
 * popup over the same screen because hide has already made that screen current. The window of
 * visible rows is first to first + shown - 1, set by layout and moved by select.
 */
package game;

import DS.main.GameCanvas;
import DS.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/*
 * The popup list shown over the current screen (the world's player popup, pose list, server lists),
 * titled by parent (null: no title). Keys 2/8 move the selection (cursor), fire or "select" picks a
 * row, "Close" or a tap outside the box closes it; a tap on a row picks it. A picked row closes the
 * popup and then runs: the world popup's own codes (Action, feelings, trade, friend, Myself and their
 * sub-rows) are handled here, any other row fires its MenuItem.
 */
public class Menu extends Screen {
    public static Menu popup;
    /**
     * Feeling i uses code 60 + i, and the default case maps the code back with code - 60.
     */
    private static final String[] FEELINGS = {"happy", "sad", "angry", "love", "cry", "sleepy"};
    /**
     * runWorldCode sets it to null, so sub-menus opened through world codes have no title band.
     */
    public String parent;
    /**
     * Marks an opening already counted in menuLevel, so repeated show calls add one level and hide
     * removes only that one.
     */
    public boolean visible;
    protected Vector rows = new Vector();
    /**
     * Screen that keeps updating and painting behind the popup, and that hide makes current again.
     */
    protected Screen below;
    protected int x;
    public int height;
    public int rowHeight;
    protected int width;
    /**
     * first is the index of the top visible row; shown is how many rows fit in the box.
     */
    private int first;
    private int shown;

    public static Menu getInstance() {
        if (popup == null) {
            popup = new Menu();
        }
        return popup;
    }

    public static void close() {
        if (popup != null) {
            popup.hide();
        }
    }

    /**
     * Both commands use this menu as handler, so their codes reach handleMenu: 0 picks a row, 1
     * closes.
     */
    protected Menu() {
        leftCommand = new MenuItem("select", 0, this);
        centerCommand = leftCommand;
        rightCommand = new MenuItem("Close", 1, this);
    }

    // Row with a code and an icon of the shared icon sheet.
    public final MenuItem createItem(String text, int code, int icon) {
        return new Row(text, code, null, icon);
    }

    // Row with an action and an icon of the shared icon sheet.
    public final MenuItem createActionItem(String text, Action action, int icon) {
        return new Row(text, -1, action, icon);
    }

    public final void show(Vector rows) {
        // If the popup is already open and current, below is kept; otherwise below would point at
        // the popup itself.
        if (!visible || GameCanvas.currentScreen != this) {
            below = GameCanvas.currentScreen;
        }
        if (!visible) {
            GameCanvas.menuLevel++;
        }
        this.rows = rows;
        // Every new list starts with the cursor and the scroll window at the first row.
        cursor = first = 0;
        visible = true;
        layout();
        show();
    }

    // Puts the screen below back without entering it again.
    public final void hide() {
        if (visible) {
            GameCanvas.menuLevel--;
        }
        visible = false;
        // currentScreen is restored only while the popup is still current, so a screen that
        // replaced it stays.
        if (GameCanvas.currentScreen == this) {
            GameCanvas.currentScreen = below;
        }
    }

    // Sizes the box to the widest label and as many rows as fit, centred above the soft keys.
    protected void layout() {
        rowHeight = Math.max(Config.rowHeight, 24 * Config.scale);
        int titleHeight = parent != null ? rowHeight : 0;
        int widest = parent != null ? GameCanvas.font.stringWidth(parent) : 0;
        for (int i = 0; i < rows.size(); i++) {
            String text = ((MenuItem) rows.elementAt(i)).text;
            if (text != null && GameCanvas.font.stringWidth(text) > widest) {
                widest = GameCanvas.font.stringWidth(text);
            }
        }
        // Width is the widest label plus an icon column (rowHeight) plus three paddings, at least
        // 100*scale and at most screen width - 10. Example: label 60, rowHeight 24, padding 4,
        // scale 1 gives 96, raised to 100.
        width = Math.min(Math.max(widest + rowHeight + 3 * Config.padding, 100 * Config.scale), GameCanvas.screenWidth - 10);
        int room = GameCanvas.screenHeight - GameCanvas.softKeyHeight - 10 - titleHeight - 2 * Config.padding;
        // Example: height 320, soft keys 30, title 24, padding 4 leaves 248 pixels, or 10 rows of
        // 24. At least one row is kept even when the list is empty.
        shown = Math.max(1, Math.min(rows.size(), room / rowHeight));
        height = shown * rowHeight + titleHeight + 2 * Config.padding;
        x = (GameCanvas.screenWidth - width) / 2;
    }

    // Top of the box: centred above the soft keys.
    protected int top() {
        return (GameCanvas.screenHeight - GameCanvas.softKeyHeight - height) / 2;
    }

    private int rowsTop() {
        // The rows fill the bottom of the box, under the title band and the top padding.
        return top() + height - Config.padding - shown * rowHeight;
    }

    public final void update() {
        // Only the screen below is updated here; the popup's own input goes through handleInput.
        if (below != null) {
            below.update();
        }
    }

    public final void handleInput() {
        super.handleInput();
        int count = rows.size();
        // With no rows, nothing past the base handling runs, so a tap does not close the popup
        // either.
        if (count == 0) {
            return;
        }
        if (GameCanvas.isKeyPressed(2)) {
            // Wraps: with 5 rows, up from 0 gives (0+4)%5 = 4.
            select((cursor + count - 1) % count);
        } else if (GameCanvas.isKeyPressed(8)) {
            select((cursor + 1) % count);
        }
        if (GameCanvas.pointerReleased) {
            // The release is consumed here so the screen below does not act on the same tap.
            GameCanvas.pointerReleased = false;
            int top = rowsTop();
            if (GameCanvas.isPointerIn(x, top, width, shown * rowHeight)) {
                // Example: first 3, rowHeight 24 and a tap 50 pixels under the rows' top give row
                // 3 + 2 = 5.
                int index = first + (GameCanvas.pointerY - top) / rowHeight;
                if (index < count) {
                    select(index);
                    pick();
                }
            } else if (!GameCanvas.isPointerIn(x, top(), width, height)) {
                hide();
            }
        }
    }

    // Moves the selection and scrolls so that it stays in the box.
    private void select(int index) {
        // Example: shown 4, first 0 and index 6 move first to 3, so rows 3 to 6 are visible.
        cursor = index;
        if (index < first) {
            first = index;
        } else if (index >= first + shown) {
            first = index - shown + 1;
        }
    }

    public final void handleMenu(int code) {
        if (code == 0) {
            pick();
        } else {
            hide();
        }
    }

    /**
     * Hiding before running makes the screen below current, so the row's command and any sub-menu
     * see that screen.
     */
    private void pick() {
        if (cursor >= rows.size()) {
            return;
        }
        MenuItem row = (MenuItem) rows.elementAt(cursor);
        hide();
        run(row);
    }

    protected void run(MenuItem row) {
        // Rows with an action or handler always perform. Other rows try the world codes first, and
        // an unknown code falls through to perform.
        if (row.action != null || row.handler != null || !runWorldCode(row.code, row.index)) {
            row.perform();
        }
    }

    // Codes of the world popup built by CityScreen.handleMenu(1) and of its sub-menus.
    private boolean runWorldCode(int code, int index) {
        CityScreen world = CityScreen.getInstance();
        Entity friend = CityScreen.selectedPlayer;
        Vector sub = new Vector();
        parent = null;
        switch (code) {
            case 1:
                if (friend == null) {
                    return true;
                }
                sub.addElement(createItem("approach", 40, 1));
                sub.addElement(createItem("stand beside", 41, 1));
                sub.addElement(createItem("send gift", 42, 1));
                sub.addElement(createItem("info", 43, 1));
                break;
            case 2:
                for (int i = 0; i < FEELINGS.length; i++) {
                    sub.addElement(createItem(FEELINGS[i], 60 + i, 0));
                }
                break;
            case 3:
                CityScreen.sendAction();
                return true;
            case 5:
                // add friend needs a selected player; friend list is offered in all cases.
                if (friend != null) {
                    sub.addElement(createItem("add friend", 48, 18));
                }
                sub.addElement(createItem("friend list", 49, 18));
                break;
            case 17:
                // The row's index is passed on with the command.
                world.forwardCommand(2, index);
                return true;
            case 20:
                sub.addElement(createItem("profile", 44, 17));
                sub.addElement(createItem("inventory", 45, 17));
                sub.addElement(createItem("pose", 46, 17));
                sub.addElement(createItem("change password", 47, 17));
                sub.addElement(createItem(Labels.moneyActions[0], 50, 17));
                sub.addElement(createItem("account", 51, 17));
                sub.addElement(createItem("try on", 52, 17));
                break;
            case 40:
                world.onBack();
                return true;
            case 41:
                CityScreen.sendAcceptVisit();
                return true;
            case 42:
                world.showGiftMenu();
                return true;
            case 43:
                CityScreen.sendWait();
                return true;
            case 44:
                world.forwardCommand(0, -1);
                return true;
            case 45:
                world.showWardrobe();
                return true;
            case 46:
                world.showHomeOptions();
                return true;
            case 47:
                world.showPasswordForm();
                return true;
            case 48:
                CityScreen.sendFriendRequest(friend);
                return true;
            case 49:
                FriendListScreen.getInstance().open(false);
                return true;
            case 50:
                GameCanvas.sendSms(GameMidlet.rechargeSms, GameMidlet.player.name);
                return true;
            case 51:
                new AccountMenu(world).run();
                return true;
            case 52:
                world.setPendingAction((byte) 1);
                return true;
            default:
                // Codes 60 to 65 are the feelings; any other unmatched code returns false and is
                // performed as a plain MenuItem.
                if (code < 60 || code >= 60 + FEELINGS.length) {
                    return false;
                }
                CityScreen.setMode((byte) (code - 60));
                return true;
        }
        // Reopens this popup with the sub-list over the same screen, since pick hid it first.
        show(sub);
        return true;
    }

    // Draws the row's icon; SoftKeyMenu draws its icons from Resources instead.
    protected void paintIcon(MenuItem row, int index, Graphics g, int x, int y) {
        // x and y are the centre of the icon square at the left of the row.
        row.paint(g, x, y);
    }

    public final void paint(Graphics g) {
        if (below != null) {
            below.paintBackground(g);
        }
        GameCanvas.paintDimmer(g);
        // The clip is reset because the background paint or the previous frame may have left a
        // narrower one.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(Ui.colors[0]);
        g.fillRoundRect(x, top(), width, height, 8, 8);
        g.setColor(Ui.colors[1]);
        g.drawRoundRect(x, top(), width - 1, height - 1, 8, 8);
        if (parent != null) {
            GameCanvas.font.drawString(g, parent, x + width / 2, top() + Config.padding + (rowHeight - Config.fontHeight) / 2, 2);
        }
        int top = rowsTop();
        // Only the visible window is painted, and it stops early when the list ends inside the
        // window.
        for (int i = 0; i < shown && first + i < rows.size(); i++) {
            int index = first + i;
            MenuItem row = (MenuItem) rows.elementAt(index);
            int rowY = top + i * rowHeight;
            if (index == cursor) {
                Ui.drawSelection(x + Config.padding, rowY, width - 2 * Config.padding, rowHeight - 1, Ui.colors[5], g);
            }
            // Each row is clipped so a long label or icon cannot spill into its neighbours; the
            // clip is reset after the row.
            g.setClip(x, rowY, width, rowHeight);
            paintIcon(row, index, g, x + Config.padding + rowHeight / 2, rowY + rowHeight / 2);
            if (row.text != null) {
                GameCanvas.font.drawString(g, row.text, x + Config.padding * 2 + rowHeight, rowY + (rowHeight - Config.fontHeight) / 2, 0);
            }
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        super.paint(g);
    }

    // A row of the world popup: a code or an action, with a frame of the shared icon sheet.
    private static final class Row extends MenuItem {
        private final int icon;

        Row(String text, int code, Action action, int icon) {
            super(text, action);
            this.code = code;
            this.icon = icon;
        }

        public final void paint(Graphics g, int x, int y) {
            SpriteSheet icons = GameScreen.getInstance().iconSheet;
            // No icon is drawn while the icon sheet is null.
            if (icons != null) {
                icons.drawFrameAt(icon, x, y, 0, 3, g);
            }
        }
    }
}
