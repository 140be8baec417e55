/*
 * Singleton overlay screen: show() records the screen beneath as parent, raises Game.overlayCount
 * and sizes the box with layout(); update() keeps the parent running while updateScreen() takes
 * keys and taps. A pick calls hide(), which returns Game.currentScreen to the parent, before
 * running the row, so a world code that opens a sub-menu calls show() again over the same parent.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;

/*
 * The popup list shown over the current screen (the world's player popup, pose list, server
 * lists). Keys 2/8 move the selection, fire or "select" picks a row, "Close" or a tap outside
 * the box closes it; a tap on a row picks it. A picked row closes the popup and then runs: the
 * world popup's own codes (Action, feelings, trade, friend, Myself and their sub-rows) are
 * handled here, any other row runs its MenuItem (action, else its code goes to the screen below).
 */
public class PopupMenu extends MenuScreen {
    public static PopupMenu instance;
    /**
     * Row i of the feelings sub-menu gets code 60 + i and sets emotion i; for example "sad" is
     * code 61 and emotion 1.
     */
    private static final String[] FEELINGS = {"happy", "sad", "angry", "love", "cry", "sleepy"};
    /**
     * When non-null, layout() reserves one row height for it at the top; runWorldCode clears it,
     * so sub-menus are untitled.
     */
    public String title;
    /**
     * Guards Game.overlayCount so repeated show() or hide() calls change it once per open.
     */
    public boolean visible;
    protected Vector rows = new Vector();
    protected MenuScreen parent;
    protected int x;
    protected int width;
    protected int height;
    protected int rowHeight;
    /**
     * Index of the topmost row drawn; shown counts the rows that fit.
     */
    private int first;
    private int shown;

    public static PopupMenu getInstance() {
        if (instance == null) {
            instance = new PopupMenu();
        }
        return instance;
    }

    public static void close() {
        if (instance != null) {
            instance.hide();
        }
    }

    /**
     * Left and centre soft keys share code 0, which handleMenuAction treats as a pick; the right
     * key's code 1 closes the popup.
     */
    protected PopupMenu() {
        this.leftCommand = new MenuItem("select", 0, this);
        this.centerCommand = this.leftCommand;
        this.rightCommand = new MenuItem("Close", 1, this);
    }

    // Row with an action and an icon of the shared tile set.
    public final MenuItem createItem(String label, Action action, int icon) {
        return new SpriteMenuItem(this, label, action, icon);
    }

    // Row with a code and an icon of the shared tile set.
    public final MenuItem createAction(String label, int code, int icon) {
        return new TileMenuItem(this, label, code, icon);
    }

    public final void show(Vector rows) {
        // The parent is kept when the popup is already visible and current, so refilling it never
        // makes the popup its own parent.
        if (!this.visible || Game.currentScreen != this) {
            this.parent = Game.currentScreen;
        }
        if (!this.visible) {
            Game.overlayCount++;
        }
        this.rows = rows;
        // Selection and scroll restart at the top; layout() runs before enter() so the box is
        // sized first.
        this.selectedIndex = 0;
        this.first = 0;
        this.visible = true;
        layout();
        enter();
    }

    // Puts the screen below back without entering it again.
    public final void hide() {
        if (this.visible) {
            Game.overlayCount--;
        }
        this.visible = false;
        if (Game.currentScreen == this) {
            Game.currentScreen = this.parent;
        }
    }

    // Sizes the box to the widest label and as many rows as fit, centred above the soft keys.
    protected void layout() {
        // Example with Config.scale 1, rowHeight 24, padding 4, no title, a 240 by 320 screen and
        // 30-pixel soft keys: a widest label of 60 gives width max(96, 100) = 100 and x 70; room
        // is 272, so up to 11 rows fit, and three rows give height 80.
        this.rowHeight = Math.max(this.itemHeight, 24 * Config.scale);
        int titleHeight = this.title != null ? this.rowHeight : 0;
        int widest = this.title != null ? Game.font.stringWidth(this.title) : 0;
        for (int i = 0; i < this.rows.size(); i++) {
            String label = ((MenuItem) this.rows.elementAt(i)).label;
            if (label != null && Game.font.stringWidth(label) > widest) {
                widest = Game.font.stringWidth(label);
            }
        }
        this.width = Math.min(Math.max(widest + this.rowHeight + 3 * Config.padding, 100 * Config.scale), Game.screenWidth - 10);
        int room = Game.screenHeight - Game.softKeyHeight - 10 - titleHeight - 2 * Config.padding;
        // An empty list still keeps one row of height, so the box never collapses.
        this.shown = Math.max(1, Math.min(this.rows.size(), room / this.rowHeight));
        this.height = this.shown * this.rowHeight + titleHeight + 2 * Config.padding;
        this.x = (Game.screenWidth - this.width) / 2;
    }

    // Top of the box: centred above the soft keys.
    protected int top() {
        return (Game.screenHeight - Game.softKeyHeight - this.height) / 2;
    }

    /**
     * Rows sit at the bottom of the box above the lower padding, leaving the title row above them;
     * in the layout example, top 105 gives 105 + 80 - 4 - 72 = 109.
     */
    private int rowsTop() {
        return top() + this.height - Config.padding - this.shown * this.rowHeight;
    }

    public final void update() {
        if (this.parent != null) {
            this.parent.update();
        }
    }

    public final void updateScreen() {
        super.updateScreen();
        int count = this.rows.size();
        if (count == 0) {
            return;
        }
        // Keys wrap around: key 2 on row 0 of five rows selects row 4, and key 8 on row 4 selects
        // row 0.
        if (Game.isKeyPressed(2)) {
            select((this.selectedIndex + count - 1) % count);
        } else if (Game.isKeyPressed(8)) {
            select((this.selectedIndex + 1) % count);
        }
        if (Game.pointerReleased) {
            Game.pointerReleased = false;
            int top = rowsTop();
            if (Game.isPointerIn(this.x, top, this.width, this.shown * this.rowHeight)) {
                // The row under the tap counts from the scrolled first row; a tap below the last
                // row of a short list picks nothing.
                int index = this.first + (Game.pointerY - top) / this.rowHeight;
                if (index < count) {
                    select(index);
                    pick();
                }
            } else if (!Game.isPointerIn(this.x, top(), this.width, this.height)) {
                // Taps on the title or padding inside the box do nothing; only a tap outside the
                // box closes it.
                hide();
            }
        }
    }

    // Moves the selection and scrolls so that it stays in the box.
    public final void select(int index) {
        // Example: with first 0 and five rows shown, selecting row 7 sets first to 3, so rows 3 to
        // 7 are visible.
        this.selectedIndex = index;
        if (index < this.first) {
            this.first = index;
        } else if (index >= this.first + this.shown) {
            this.first = index - this.shown + 1;
        }
    }

    public final void handleMenuAction(int code) {
        if (code == 0) {
            pick();
        } else {
            hide();
        }
    }

    private void pick() {
        if (this.selectedIndex >= this.rows.size()) {
            return;
        }
        MenuItem row = (MenuItem) this.rows.elementAt(this.selectedIndex);
        // Hiding first restores the screen beneath, so anything the row opens, including a
        // sub-menu shown by runWorldCode, starts from that screen.
        hide();
        run(row);
    }

    protected void run(MenuItem row) {
        // Rows with their own action or handler always execute; code-only rows go to runWorldCode
        // first and execute only when it returns false.
        if (row.action != null || row.handler != null || !runWorldCode(row.code, row.index)) {
            row.execute();
        }
    }

    // Codes of the world popup built by GameScreen.handleMenuAction(1) and of its sub-menus.
    private boolean runWorldCode(int code, int index) {
        // Returns true when the code was consumed, even when it did nothing; false only for codes
        // outside this table and the feelings range.
        GameScreen world = GameScreen.getInstance();
        Player friend = GameScreen.selectedFriend;
        Vector sub = new Vector();
        this.title = null;
        switch (code) {
            case 1:
                if (friend == null) {
                    return true;
                }
                sub.addElement(createAction("approach", 40, 1));
                sub.addElement(createAction("stand beside", 41, 1));
                sub.addElement(createAction("send gift", 42, 1));
                sub.addElement(createAction("info", 43, 1));
                break;
            case 2:
                for (int i = 0; i < FEELINGS.length; i++) {
                    sub.addElement(createAction(FEELINGS[i], 60 + i, 0));
                }
                break;
            case 3:
                GameScreen.tradeWithSelected();
                return true;
            case 5:
                if (friend != null) {
                    sub.addElement(createAction("add friend", 48, 18));
                }
                sub.addElement(createAction("friend list", 49, 18));
                break;
            case 17:
                world.handleSubCommand(2, index);
                return true;
            case 20:
                sub.addElement(createAction("profile", 44, 17));
                sub.addElement(createAction("inventory", 45, 17));
                sub.addElement(createAction("pose", 46, 17));
                sub.addElement(createAction("change password", 47, 17));
                sub.addElement(createAction(StringTable.rechargeMenu[0], 50, 17));
                sub.addElement(createAction("account", 51, 17));
                sub.addElement(createAction("try on", 52, 17));
                break;
            case 40:
                world.requestApproach();
                return true;
            case 41:
                GameScreen.requestStandBeside();
                return true;
            case 42:
                world.buildGiftMenu();
                return true;
            case 43:
                GameScreen.requestSelectedInfo();
                return true;
            case 44:
                world.handleSubCommand(0, -1);
                return true;
            case 45:
                world.showInventoryMenu();
                return true;
            case 46:
                world.buildPoseMenu();
                return true;
            case 47:
                world.openPasswordForm();
                return true;
            case 48:
                GameScreen.requestFriend(friend);
                return true;
            case 49:
                FriendList.getInstance().open(false);
                return true;
            case 50:
                Game.sendSms(GameMidlet.rechargeSms, GameMidlet.player.getName());
                return true;
            case 51:
                new UpgradeMenu(world).execute();
                return true;
            case 52:
                world.requestMode((byte) 1);
                return true;
            default:
                // Feeling codes 60 to 65 map to emotion indexes 0 to 5; for example 62, "angry",
                // sets emotion 2.
                if (code < 60 || code >= 60 + FEELINGS.length) {
                    return false;
                }
                GameScreen.setEmotion((byte) (code - 60));
                return true;
        }
        // Cases that reach here built sub-menu rows; showing them after pick()'s hide makes the
        // screen beneath the parent again.
        show(sub);
        return true;
    }

    // Draws the row's icon; MenuManager draws its icons from ItemDb instead.
    protected void paintIcon(MenuItem row, int index, Graphics g, int x, int y) {
        row.paint(g, x, y);
    }

    public final void paint(Graphics g) {
        if (this.parent != null) {
            // The parent draws its background first, then Game.paintOverlay covers it before the
            // box is drawn.
            this.parent.paintBackground(g);
        }
        Game.paintOverlay(g);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.setColor(ChatLayout.colors[0]);
        g.fillRoundRect(this.x, top(), this.width, this.height, 8, 8);
        g.setColor(ChatLayout.colors[1]);
        g.drawRoundRect(this.x, top(), this.width - 1, this.height - 1, 8, 8);
        if (this.title != null) {
            Game.font.drawString(g, this.title, this.x + this.width / 2, top() + Config.padding + (this.rowHeight - Config.fontHeight) / 2, 2);
        }
        int top = rowsTop();
        // Draws at most shown rows from first onwards and stops at the end of the list.
        for (int i = 0; i < this.shown && this.first + i < this.rows.size(); i++) {
            int index = this.first + i;
            MenuItem row = (MenuItem) this.rows.elementAt(index);
            int rowY = top + i * this.rowHeight;
            if (index == this.selectedIndex) {
                // Inset by the padding on each side and one pixel short of the row height, leaving
                // a gap before the next row.
                ChatLayout.drawHighlight(this.x + Config.padding, rowY, this.width - 2 * Config.padding, this.rowHeight - 1, ChatLayout.colors[5], g);
            }
            g.setClip(this.x, rowY, this.width, this.rowHeight);
            // The icon is centred in a square slot one row high; the label starts after that slot
            // and two paddings, matching the width layout() allows.
            paintIcon(row, index, g, this.x + Config.padding + this.rowHeight / 2, rowY + this.rowHeight / 2);
            if (row.label != null) {
                Game.font.drawString(g, row.label, this.x + Config.padding * 2 + this.rowHeight, rowY + (this.rowHeight - Config.fontHeight) / 2, 0);
            }
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        }
        super.paint(g);
    }
}
