/*
 * Shows a scrollable list that arrives as a binary payload, either icon rows or friends with
 * avatars, over the background of the screen it was opened from. parseFriendData decodes the
 * payload, picks the row mode, hands the rows to setFriends and builds the Menu and select soft
 * commands. open and tryLoadCached replay bytes kept in the static cache, or request a fresh list.
 * Static state (allFriends, the cache, pendingAction, loading) is shared with other screens, and
 * the single instance from getInstance is reused. The numbers given to MenuItem here (0, 1, 3, 4)
 * match the cases of handleCommand.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class FriendListScreen extends Screen {
    
    public static FriendListScreen instance;
    /**
     * Screen painted behind the list and shown again on close; when it is null, the city screen
     * fills both roles.
     */
    public Screen returnScreen;
    
    /**
     * MODE_ITEMS draws icon rows, and the other two modes draw friend rows; only MODE_DEFAULT also
     * sets allFriends and runs pendingAction.
     */
    private int mode = MODE_DEFAULT;
    
    // Action to run once the friend list has been received
    public static byte pendingAction = 0;
    
    /**
     * Set true when a default-mode list arrives, and false again when pendingAction 2 starts a
     * join.
     */
    public static boolean loading = false;
    
    public static final int MODE_ITEMS = 5;
    public static final int MODE_FRIENDS = 6;
    public static final int MODE_DEFAULT = 0;
    
    /**
     * Friend list from the last default-mode parse; it is null until the first fetch and after
     * clearCache, and while null, open requests the list again.
     */
    public static Vector allFriends;
    /**
     * Rows being drawn: ItemData in MODE_ITEMS, Entity otherwise; closing sets this to null, so
     * layoutTitle then skips the list layout.
     */
    public static Vector friendItems = new Vector();
    
    private MenuItem closeCommand;
    private MenuItem selectCommand;
    
    /**
     * Row pitch of 40 pixels per scale step; paint and layoutList derive row positions and content
     * height from it.
     */
    private int rowHeight = 40 * Config.scale;
    
    public int selectedIndex = 0;
    
    public static Hashtable cache = new Hashtable();
    /**
     * Key of the friend list; a payload parsed under it always ends in MODE_DEFAULT.
     */
    public static String friendListKey = "friendlist";
    
    /**
     * Set by open for a list still being fetched, so the next parse keeps open's select command
     * instead of building its own.
     */
    private boolean fromMessaging = false;
    private String title;
    private boolean highlightDisabled = false;
    /**
     * Marquee offset for the selected row's long text; starting at -20, it holds the text still
     * for about ten paints before it scrolls 2 pixels per paint.
     */
    private int scrollOffset = -20;
    
    public static FriendListScreen getInstance() {
        if (instance == null) {
            instance = new FriendListScreen();
        }
        return instance;
    }
    
    public FriendListScreen() {
    }
    
    /**
     * Confirming the row that is already selected fires the select command; an out-of-range index
     * leaves the selection unchanged.
     */
    public final void onSelectionChanged(int s, boolean wasSelected) {
        if (wasSelected && s == selectedIndex) {
            fireCommand(selectCommand);
        }
        
        // Restarts the marquee, so the newly selected text begins with its pause.
        scrollOffset = -20;
        if (s >= 0 && s < friendItems.size()) {
            selectedIndex = s;
        }
    }
    
    public final void setHidden(boolean disabled) {
        highlightDisabled = disabled;
    }
    
    /**
     * Layers go in order: the origin's background, the panel, the visible rows, the scroll bar,
     * dialogs and the soft keys, each drawn over the last.
     */
    public final void paint(Graphics g) {
        g.setClip(0, 0, DS.main.GameCanvas.screenWidth, DS.main.GameCanvas.screenHeight);
        if (returnScreen != null) {
            returnScreen.paintBackground(g);
        } else {
            CityScreen.getInstance().paintBackground(g);
        }
        
        Ui.getInstance().paint(g);
        g.translate(0, Ui.getInstance().top + Ui.titleHeight + Config.margin);
        g.setClip(0, 0, DS.main.GameCanvas.screenWidth, DS.main.GameCanvas.screenHeight);
        
        // Only rows touching the viewport are drawn. With rowHeight 40, scrollY 100 and a screen
        // height of 320, startIdx is 2 and endIdx is 2 + 280 / 40 + 1 = 10, capped at the row
        // count.
        int startIdx = ListScroller.scrollY / rowHeight;
        if (startIdx < 0) startIdx = 0;
        
        int endIdx = startIdx + (DS.main.GameCanvas.screenHeight - 40) / rowHeight + 1;
        if (endIdx > friendItems.size()) {
            endIdx = friendItems.size();
        }
        
        // yPos is in list coordinates; each row shifts the origin by -scrollY and restores it at
        // the end, so the two translates must stay paired.
        int yPos = startIdx * rowHeight;
        
        if (mode == MODE_ITEMS) {
            for (int i = startIdx; i < endIdx; i++) {
                g.setClip(10 * Config.scale + 4 + Config.scale, 0, Ui.getInstance().width - 8 - (Config.scale << 1), Ui.getInstance().height - 5 - (Ui.titleHeight + 2 * Config.margin) - 0);
                g.translate(0, -ListScroller.scrollY);
                ItemData item = (ItemData) friendItems.elementAt(i);
                
                int scrollX = 0;
                if (!highlightDisabled && i == selectedIndex) {
                    DS.main.GameCanvas.painter.drawHighlight(g, 10 * Config.scale + 3 + 2 * Config.scale,
                            yPos + 2,
                            DS.main.GameCanvas.screenWidth - 20 * Config.scale - 6 - 4 * Config.scale, rowHeight - 4);
                    // Text wider than the panel less 40 pixels scrolls. With a text width of 300
                    // and 200 pixels of room, the offset climbs by 2 up to 100 and then resets to
                    // -20.
                    if (item.width > Ui.getInstance().width - 40) {
                        scrollOffset += 2;
                        if (scrollOffset > item.width - (Ui.getInstance().width - 40)) {
                            scrollOffset = -20;
                        }
                    }
                    scrollX = (scrollOffset < 0 ? 0 : scrollOffset);
                }
                
                // The icon column is the scaled icon width plus 4; the icon is centred in it, and
                // the title starts just after it.
                int iconW = Resources.getIcon((short) item.iconId).regionWidth * Config.scale + 4;
                Resources.drawIcon(g, item.iconId, 10 * Config.scale + 10 + iconW / 2,
                        yPos + rowHeight / 2 - 12 * Config.scale + Config.fontHeight / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
                
                DS.main.GameCanvas.titleFont.drawString(g, item.title, 10 * Config.scale + 10 + iconW,
                        yPos + rowHeight / 2 - 12 * Config.scale, 0);
                
                // The second line starts at the left margin, and it is the only text in the row
                // that the marquee shifts.
                DS.main.GameCanvas.textFont.drawString(g, item.text, 10 * Config.scale + 10 - scrollX,
                        yPos + rowHeight / 2 + 3 * Config.scale, 0);
                
                yPos += rowHeight;
                g.translate(0, ListScroller.scrollY);
            }
        } else if (mode == MODE_FRIENDS || mode == MODE_DEFAULT) {
            for (int i = startIdx; i < endIdx; i++) {
                g.setClip(10 * Config.scale + 4, 0, Ui.getInstance().width - 8,
                        Ui.getInstance().height - 5 - (Ui.titleHeight + 2 * Config.margin));
                g.translate(0, -ListScroller.scrollY);
                Entity friend = (Entity) friendItems.elementAt(i);
                
                int scrollX = 0;
                if (!highlightDisabled && i == selectedIndex) {
                    DS.main.GameCanvas.painter.drawHighlight(g, 10 * Config.scale + 3 + 2 * Config.scale,
                            yPos + 2,
                            DS.main.GameCanvas.screenWidth - 20 * Config.scale - 6 - 4 * Config.scale, rowHeight - 4);
                    // For friends, the marquee follows the status line, with the room reduced by
                    // the avatar column (57 pixels, plus 30 per extra scale step).
                    int nameWidth = DS.main.GameCanvas.textFont.stringWidth(friend.status);
                    if (nameWidth > Ui.getInstance().width - (57 + (Config.scale - 1) * 30)) {
                        scrollOffset += 2;
                        if (scrollOffset > nameWidth - (Ui.getInstance().width - (57 + (Config.scale - 1) * 30))) {
                            scrollOffset = -20;
                        }
                    }
                    scrollX = (scrollOffset < 0 ? 0 : scrollOffset);
                }
                
                friend.paint(g, 10 * Config.scale + 25 + (Config.scale - 1) * 20,
                        yPos + rowHeight - 5 * Config.scale, false);
                
                int iconOffset = 0;
                // A badgeIcon of -1 means no badge; otherwise the badge is drawn, and the name
                // moves right by twice the badge offset to clear it.
                if (friend.badgeIcon != -1) {
                    iconOffset = 6 * Config.scale;
                    Resources.drawIcon(g, friend.badgeIcon, 60 + (Config.scale - 1) * 30 + iconOffset,
                            yPos + rowHeight / 2 - 12 * Config.scale + Config.fontHeight / 2,
                            Graphics.HCENTER | Graphics.VCENTER);
                }
                
                // Confines the text to the area right of the avatar; its y is scrollY because the
                // origin is shifted by -scrollY at this point.
                g.setClip(60 + (Config.scale - 1) * 30, ListScroller.scrollY,
                        Ui.getInstance().width - (47 + (Config.scale - 1) * 30),
                        Ui.getInstance().height - 5 - (Ui.titleHeight + 2 * Config.margin));
                DS.main.GameCanvas.titleFont.drawString(g, friend.name, 60 + (iconOffset << 1) + (Config.scale - 1) * 30,
                        yPos + rowHeight / 2 - 12 * Config.scale, 0);
                
                DS.main.GameCanvas.textFont.drawString(g, friend.status, 60 - scrollX + (Config.scale - 1) * 30,
                        yPos + rowHeight / 2 + 3 * Config.scale, 0);
                
                yPos += rowHeight;
                g.translate(0, ListScroller.scrollY);
            }
        }
        
        ScrollBar.getInstance().paint(g, DS.main.GameCanvas.screenWidth - 10 * Config.scale - 9 - Config.scale, 0);
        DS.main.GameCanvas.paintDialogs(g);
        
        if (SoftKeys.touchMode) {
            SoftKeys.paint(g, leftCommand, centerCommand, rightCommand);
        } else {
            super.paint(g);
        }
    }
    
    public final void handleInput() {
        // SoftKeys takes input only when touch mode is on and layoutMode is non-zero; otherwise
        // the base screen handles the keys.
        if (!SoftKeys.touchMode || DS.main.GameCanvas.layoutMode == 0) {
            super.handleInput();
        } else {
            SoftKeys.handle(leftCommand, centerCommand, rightCommand);
        }
    }
    
    /**
     * In layoutMode 0, the panel is 20 pixels narrower than the screen. Otherwise it is 20 pixels
     * per scale step narrower, and touch mode adds 7 pixels of height per scale step.
     */
    public final void layoutTitle() {
        if (DS.main.GameCanvas.layoutMode == 0) {
            Ui.getInstance().setup(title, DS.main.GameCanvas.screenWidth - 20,
                    DS.main.GameCanvas.screenHeight - DS.main.GameCanvas.softKeyHeight - 20,
                    1);
        } else {
            Ui.getInstance().setup(title, DS.main.GameCanvas.screenWidth - 20 * Config.scale,
                    DS.main.GameCanvas.screenHeight - DS.main.GameCanvas.headerHeight - DS.main.GameCanvas.softKeyHeight - 10 + (SoftKeys.touchMode ? 7 * Config.scale : 0),
                    1);
        }
        
        Ui.getInstance().top = 10 + DS.main.GameCanvas.headerHeight;
        
        if (friendItems != null) {
            layoutList();
        }
    }
    
    /**
     * One scroll step per row, with a content height of count × rowHeight and a viewport as tall
     * as the clip used in paint; an empty list leaves the scroll bar range unchanged.
     */
    public final void layoutList() {
        DS.main.GameCanvas.scrollView.setup(20, Ui.getInstance().top + Ui.titleHeight + Config.margin,
                DS.main.GameCanvas.screenWidth - 40,
                rowHeight,
                DS.main.GameCanvas.screenWidth - 40,
                friendItems.size() * rowHeight,
                DS.main.GameCanvas.screenWidth - 40, Ui.getInstance().height - 5 - (Ui.titleHeight + 2 * Config.margin),
                friendItems.size());
        
        if (friendItems.size() > 0) {
            ScrollBar.getInstance().setRange(friendItems.size() * rowHeight, Ui.getInstance().height - 5 - (Ui.titleHeight + 2 * Config.margin));
        }
    }
    
    /**
     * Keeps the origin screen updating underneath, and syncs the scroll bar with the current and
     * target scroll.
     */
    public final void update() {
        if (returnScreen != null) {
            returnScreen.update();
        }
        
        ScrollBar.getInstance().setPosition(ListScroller.scrollY, ListScroller.targetScrollY);
    }
    
    /**
     * Takes returnTo as the origin only when this screen is not current. It then replaces the
     * rows, refreshes the friend looks, selects the first row and lays out the list again.
     */
    private void setFriends(int listType, Vector friends, Screen returnTo) {
        if (DS.main.GameCanvas.currentScreen != getInstance()) {
            returnScreen = returnTo;
        }
        
        // Switches on the stored mode rather than listType; only MODE_DEFAULT has bookkeeping
        // here.
        switch (mode) {
            case MODE_DEFAULT:
                loading = true;
                allFriends = friends;
                if (pendingAction == 1) {
                    CityScreen.getInstance();
                    CityScreen.setPendingX(CityScreen.pendingX);
                } else if (pendingAction == 2) {
                    loading = false;
                    DS.main.GameCanvas.showLoading();
                    GameActions.getInstance().joinGame(1);
                } else if (DS.main.GameCanvas.currentScreen != this) {
                    show();
                }
                
                // Cleared after every default-mode list, so a pending action runs only once.
                pendingAction = 0;
                break;
        }
        
        friendItems = null;
        friendItems = friends;
        
        // Item rows are ItemData rather than Entity, so only friend rows get refreshLook.
        if (mode != MODE_ITEMS) {
            for (int i = 0; i < friendItems.size(); i++) {
                Entity friend = (Entity) friendItems.elementAt(i);
                friend.refreshLook();
            }
        }
        
        selectedIndex = 0;
        rightCommand = closeCommand;
        layoutList();
    }
    
    /**
     * Records the current screen as the origin unless it is Menu, GameMenu or this screen; in
     * those cases returnScreen stays null, and closing goes to the city screen.
     */
    public final void show() {
        selectedIndex = 0;
        closeCommand = new MenuItem("Close", 1);
        rightCommand = closeCommand;
        returnScreen = null;
        
        if (DS.main.GameCanvas.currentScreen != Menu.getInstance() &&
                DS.main.GameCanvas.currentScreen != GameMenu.getInstance() &&
                DS.main.GameCanvas.currentScreen != getInstance()) {
            returnScreen = DS.main.GameCanvas.currentScreen;
        }
        
        layoutTitle();
        super.show();
        
        // Layouts other than 0 start with the row highlight hidden.
        if (DS.main.GameCanvas.layoutMode > 0) {
            setHidden(true);
        }
    }
    
    /**
     * Cases: 0 makes the selected friend MessageScreen's recipient, 1 closes the list, 3 asks the
     * server to remove the selected friend, 4 opens the selected profile, and 2 does nothing.
     */
    public final void handleCommand(int type, int index) {
        switch (type) {
            case 0:
                if (selectedIndex >= 0 && selectedIndex < friendItems.size()) {
                    Entity friend = (Entity) friendItems.elementAt(selectedIndex);
                    MessageScreen.getInstance().setRecipient(friend.id, friend.name);
                    MessageScreen.getInstance().setReturnScreen(returnScreen);
                }
                break;
                
            case 1:
                // Closing drops the commands and rows and disables the shared scroll view before
                // it shows the origin, or the city screen when there is no origin.
                centerCommand = null;
                rightCommand = null;
                leftCommand = null;
                friendItems = null;
                
                ListScroller layout = DS.main.GameCanvas.scrollView;
                layout.enabled = false;
                
                if (returnScreen == null) {
                    CityScreen.getInstance().show();
                } else {
                    returnScreen.show();
                }
                break;
                
            case 2:
                break;
                
            case 3:
                if (selectedIndex >= 0 && selectedIndex < friendItems.size()) {
                    Entity selected = (Entity) friendItems.elementAt(getInstance().selectedIndex);
                    GameActions.getInstance().removeFriend(selected.id);
                    DS.main.GameCanvas.showLoading();
                }
                break;
                
            case 4:
                DS.main.GameCanvas.showLoading();
                // Indexes allFriends; in MODE_DEFAULT this is the same vector as friendItems, so
                // the row index matches.
                ProfileScreen.getInstance().open(((Entity) allFriends.elementAt(selectedIndex)).id, true);
                break;
        }
    }
    
    public final void forwardCommand(int type, int unused) {
        switch (type) {
            // Type 50 requests a fresh friend list; other types are ignored.
            case 50:
                Connection.getInstance().requestFriendList();
                break;
        }
    }
    
    /**
     * The payload reads as a heading (UTF), the list type (int), the row kind (byte), a parameter
     * (byte) and a row count (short), then the rows, then a menu count (byte) and pairs of a type
     * byte and a label.
     */
    public final void parseFriendData(byte[] data, String cacheKey) {
        String[] menuStrings = null;
        byte[] menuTypes = null;
        
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);
        
        try {
            String heading = dis.readUTF();
            int listType = dis.readInt();
            byte friendDataType = dis.readByte();
            byte listTypeParam = dis.readByte();
            short count = dis.readShort();
            Vector items = new Vector();
            
            // Row kind 0 gives icon rows of icon id, title and text; any other value gives friend
            // rows.
            if (friendDataType == 0) {
                mode = MODE_ITEMS;
                
                for (int i = 0; i < count; i++) {
                    ItemData item = new ItemData();
                    item.iconId = dis.readShort();
                    item.title = dis.readUTF();
                    item.text = dis.readUTF();
                    // Measured once here for the marquee width test in paint.
                    item.width = DS.main.GameCanvas.textFont.stringWidth(item.text);
                    items.addElement(item);
                }
            } else {
                mode = MODE_FRIENDS;
                
                for (int i = 0; i < count; i++) {
                    Entity friend = new Entity();
                    friend.state = 0;
                    // Each friend row holds a part count byte and that many part ids, then the id
                    // (int), badge (short), name and status.
                    byte bagSize = dis.readByte();
                    friend.parts = new Vector();
                    
                    for (int j = 0; j < bagSize; j++) {
                        friend.addPart(new WornItem(dis.readShort()));
                    }
                    
                    friend.id = dis.readInt();
                    friend.badgeIcon = dis.readShort();
                    friend.name = dis.readUTF();
                    friend.status = dis.readUTF();
                    items.addElement(friend);
                }
            }
            
            byte menuCount = dis.readByte();
            
            // A count of zero or less leaves both arrays null, and no Menu command is built.
            if (menuCount > 0) {
                menuStrings = new String[menuCount];
                menuTypes = new byte[menuCount];
                
                for (int k = 0; k < menuCount; k++) {
                    menuTypes[k] = dis.readByte();
                    menuStrings[k] = dis.readUTF();
                }
            }
            
            // The friend-list key overrides the row kind, so setFriends does its default-mode
            // bookkeeping.
            if (cacheKey.equals(friendListKey)) {
                mode = MODE_DEFAULT;
            }
            
            getInstance().setFriends(mode, items, DS.main.GameCanvas.currentScreen);
            // The heading is stored after setFriends, and layoutTitle then sizes the panel with
            // it.
            title = heading;
            layoutTitle();
            
            if (DS.main.GameCanvas.currentScreen != this) {
                show();
            }
            
            final String[] menuStr = menuStrings;
            final byte[] menuTypeIds = menuTypes;
            
            // The previous list's Menu command is dropped; a new one is built only when the
            // payload lists menu entries.
            leftCommand = null;
            
            if (menuCount > 0) {
                leftCommand = new MenuItem("Menu", new FriendMenuHandler(this, cacheKey, menuStr, listType, listTypeParam, menuTypeIds));
            }
            
            // If open left fromMessaging set, its select command is kept. Otherwise the friend
            // list gets a messaging command (type 0), and other lists get a select handler
            // carrying listType and its parameter.
            if (!fromMessaging) {
                if (cacheKey.equals(friendListKey)) {
                    selectCommand = new MenuItem("messaging", 0);
                    
                    // Only layoutMode 0 puts the select command on the centre key; other layouts
                    // reach it through onSelectionChanged.
                    if (DS.main.GameCanvas.layoutMode == 0) {
                        centerCommand = selectCommand;
                    }
                } else if (!fromMessaging) {
                    selectCommand = new MenuItem("select", new FriendSelectHandler(this, listType, listTypeParam));
                    
                    if (DS.main.GameCanvas.layoutMode == 0) {
                        centerCommand = selectCommand;
                    }
                }
            }
            
            fromMessaging = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Linear search of allFriends by id that returns null when the id is absent; allFriends must
     * already be loaded.
     */
    public static Entity findFriendById(int friendId) {
        int size = allFriends.size();
        
        for (int i = 0; i < size; i++) {
            Entity friend = (Entity) allFriends.elementAt(i);
            
            if (friend.id == friendId) {
                return friend;
            }
        }
        
        return null;
    }
    
    /**
     * With no list loaded, it shows the loading indicator and requests one; otherwise it replays
     * the cached bytes and shows the screen over the current one.
     */
    public final void open(boolean forSelection) {
        mode = MODE_DEFAULT;
        
        if (allFriends == null) {
            DS.main.GameCanvas.showLoading();
            Connection.getInstance().requestFriendList();
        } else {
            returnScreen = DS.main.GameCanvas.currentScreen;
            tryLoadCached(friendListKey);
            
            if (DS.main.GameCanvas.currentScreen != this) {
                show();
            }
        }
        
        if (forSelection) {
            // Kept for a list still to come; a cached one is parsed already
            fromMessaging = allFriends == null;
            // Type 4 matches the profile-opening case of handleCommand.
            selectCommand = new MenuItem("select", 4);
            
            if (DS.main.GameCanvas.layoutMode == 0) {
                centerCommand = selectCommand;
            }
        }
    }
    
    /**
     * Hides the loading indicator either way, then parses the bytes stored under key; it returns
     * false when nothing is stored.
     */
    public final boolean tryLoadCached(String key) {
        byte[] cached = (byte[]) cache.get(key);
        DS.main.GameCanvas.hideLoading();
        
        if (cached == null) {
            return false;
        }
        
        parseFriendData(cached, key);
        return true;
    }
    
    public final void setRemoveCommand() {
        // Type 3 makes selecting a row ask to remove that friend.
        selectCommand = new MenuItem("select", 3);
        
        if (DS.main.GameCanvas.layoutMode == 0) {
            centerCommand = selectCommand;
        }
    }
    
    /**
     * Forgets the friend list, so the next open fetches it from the server.
     */
    public static void clearCache() {
        cache.remove(friendListKey);
        allFriends = null;
    }
    
    static boolean isFromMessaging(FriendListScreen s) {
        return s.fromMessaging;
    }
}
