/*
 * Runs the in-world play screen. It turns server replies into changes of the shared world state
 * (players, map items, animations), builds the popup and picker menus for acting on the selected
 * player, and paints the world with a sliding message banner on top. Static fields hold state
 * shared with other screens and network handlers: selectedFriend is the target of most requests,
 * pendingMode and sceneMode record what was asked before the city area is requested, and busy
 * marks work still in progress. Entering an area follows a fixed order: enterArea or loadArea
 * prepares tiles and entities, the npc list is merged into WorldState, and then the local player's
 * position and action are sent back. The instance is a lazily created singleton, and its soft-key
 * commands are rebuilt each time it is entered.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;
import main.GameMidlet;

/**
 * One shared screen reached through getInstance that also receives world events as a
 * ResponseHandler, so most handlers both change WorldState and open menus from here.
 */
public final class GameScreen extends MenuScreen implements ResponseHandler {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static GameScreen instance;
    /**
     * Both are overwritten on each enterArea; loadArea also sets areaType, and resetSpawn rejoins
     * the area stored here.
     */
    public static byte areaType;
    public static byte areaIndex;
    public static Image background;
    public static TileSet mapSprite;
    /**
     * The int given to each MenuItem is the action number that comes back into
     * handleMenuAction: 0 opens the player list, 1 the interaction popup, and 2 leaves through
     * goHome.
     */
    private MenuItem menuCommand;
    public MenuItem primaryCommand;
    public MenuItem messageCommand;
    private MenuItem exitCommand;
    private MenuItem tradeCommand;
    /**
     * -1 means no mode is pending. requestMode refuses a new mode until the city arrival (which
     * opens showOutfitPicker, reading it to pick its tabs), goHome or resetSpawn puts it back to -1.
     */
    public static byte pendingMode = -1;
    /**
     * Target of requests, trades, gifts and private chat, and cleared on every enterArea.
     * sendRequest, openChatWithSelected and handleCommand's action 2 read its id directly, so it must be
     * set before they run.
     */
    public static Player selectedFriend;
    /**
     * -1 means none; openSceneForMode maps 0 to 4 to scene ids and sends scene 0 for any other
     * value.
     */
    public static byte sceneMode = -1;
    public static Image gaugeImage;
    /**
     * Each element is updated in update and painted in paintOverlay, in list order. removePlayer
     * takes out a departing player's animation, and re-entering the same map clears the whole
     * list.
     */
    public static Vector animations = new Vector();
    public static int lastId = -1;
    /**
     * TextEntry rows whose text and iconId feed the player list menu and, outside control mode 0,
     * extra rows of the interaction popup.
     */
    public static Vector playerList;
    /**
     * Only entries with status 0 reach the popup. handleMenuAction calls size() on this list, so
     * it must be non-null whenever the popup is built.
     */
    public static Vector ownedList = new Vector();
    /**
     * Put back to false when an area is entered and at the end of handleItemUse.
     */
    public static boolean busy = false;
    public static boolean waiting = false;
    /**
     * Stored only for an invite of type 1, just before area 11 is requested.
     */
    public static int inviteRoomId = -1;
    static byte[] tierCodes = {10, 4, 3, 5};
    /**
     * Banner texts, of which only the head is painted. messageTimer counts update calls down from
     * messageDelay, and each time it reaches zero the head is dropped, so each message stays for
     * 60 updates.
     */
    private Vector messageQueue = new Vector();
    private int messageTimer;
    private int messageDelay = 60;
    /**
     * When false, openCityMap asks the server for the city instead of building the map from the
     * resource, and requestOpenScene returns at once.
     */
    public boolean active = true;
    public static byte choiceId;
    public static byte choiceKind;
    /**
     * Set by loadArea from the area reply.
     */
    public static short[] shopStock;
    /**
     * Preview player built by showOutfitPicker and prepareCompanion. Its entries are new ItemEntry
     * objects holding only copied item ids, so changing them leaves the real player's entries as
     * they are.
     */
    public static Player tempCompanion;
    /**
     * Stored by openWorld before area 8 is requested.
     */
    public static int pendingCode = -1;

    /**
     * Menus are rebuilt before the base class enters so that the soft keys match the current
     * Game.controlMode and Game.softLabels.
     */
    public final void enter() {
        initMenus();
        super.enter();
    }

    public static GameScreen getInstance() {
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    /**
     * In control mode 0 the left key shows "Menu" (action 0) and primaryCommand is labelled
     * "select"; in other modes primaryCommand is labelled "Menu" and takes the left key itself.
     * With softLabels off its label is empty. messageCommand comes from the popup menu so it can
     * be placed in the interaction list.
     */
    public final void initMenus() {
        this.menuCommand = new MenuItem("Menu", 0, this);
        leftCommand = this.menuCommand;
        this.messageCommand = PopupMenu.getInstance().createItem("Message", new MessageCallback(this), 15);
        this.primaryCommand = new MenuItem(Game.softLabels ? Game.controlMode == 0 ? "select" : "Menu" : "", 1, this);
        if (Game.controlMode > 0) {
            leftCommand = this.primaryCommand;
        }
        this.exitCommand = new MenuItem("Exit", 2, this);
        // Built without a handler; update puts it on the right key while a player with an id above
        // 2000000000 is selected.
        this.tradeCommand = new MenuItem("trade", 2);
    }

    /**
     * Routes the action numbers of the commands: 0 shows the player list, 1 the interaction popup
     * or an item pick-up, 2 goHome, and 3 wipes the session through resetGameState.
     */
    public final void handleMenuAction(int action) {
        switch (action) {
            case 0:
                showPlayerList();
                break;
            case 1:
                PopupMenu popupMenu = PopupMenu.getInstance();
                // The popup is offered only while the local player is in state 0 or -5 and not on
                // a travel path; in any other state the key does nothing.
                if ((GameMidlet.player.state == 0 || GameMidlet.player.state == -5) && !TravelState.traveling) {
                    // When the focused world object is a map item (kind 5), the key sends a
                    // pick-up for its objectId and no popup is built.
                    if (WorldState.current != null && WorldState.current.kind == 5) {
                        PacketSender.getInstance().pickUpItem(((MapItem) WorldState.current).objectId);
                        return;
                    }
                    Vector vector = new Vector();
                    MenuItem actionItem = popupMenu.createAction("Action", 1, 1);
                    MenuItem feelingsItem = popupMenu.createAction("feelings", 2, 0);
                    MenuItem tradeItem = popupMenu.createAction("trade", 3, 20);
                    MenuItem myselfItem = popupMenu.createAction("Myself", 20, 17);
                    MenuItem friendItem = popupMenu.createAction("friend", 5, 18);
                    // The order of the addElement calls below is the order of the rows; trade and
                    // message rows exist only in control mode 0.
                    if (Game.controlMode == 0) {
                        vector.addElement(tradeItem);
                    }
                    vector.addElement(myselfItem);
                    vector.addElement(feelingsItem);
                    if (Game.controlMode == 0) {
                        vector.addElement(getInstance().messageCommand);
                    }
                    vector.addElement(actionItem);
                    vector.addElement(friendItem);
                    // Outside control mode 0 each player entry is appended as its own row,
                    // carrying its index and entry.
                    if (Game.controlMode > 0 && playerList != null && playerList.size() > 0) {
                        for (int i = 0; i < playerList.size(); i++) {
                            TextEntry entry = (TextEntry) playerList.elementAt(i);
                            vector.addElement(new PlayerMenuItem(popupMenu, entry.text, 17, i, entry));
                        }
                    }
                    // An entry whose status is not 0 is skipped, but the index passed to the row
                    // is still its position in ownedList.
                    if (ownedList.size() > 0) {
                        for (int i = 0; i < ownedList.size(); i++) {
                            TextEntry entry;
                            if ((entry = (TextEntry) ownedList.elementAt(i)).status == 0) {
                                vector.addElement(new OwnedMenuItem(popupMenu, entry.text, 18, i, entry));
                            }
                        }
                    }
                    // While the item picker is the current screen the list is built but not shown.
                    if (Game.currentScreen != ItemPickerScreen.getInstance()) {
                        popupMenu.title = null;
                        PopupMenu.getInstance().show(vector);
                    }
                    return;
                }
                return;
            case 2:
                goHome();
                break;
            case 3:
                resetGameState();
                break;
        }
    }

    /**
     * The back key runs the Exit command, whose action 2 leads to goHome.
     */
    public final void back() {
        this.exitCommand.execute();
    }

    /**
     * Builds the commands once; enter builds them again each time the screen opens.
     */
    public GameScreen() {
        initMenus();
    }

    /**
     * Clears pendingMode and sceneMode so that nothing queued runs on the next city arrival. When
     * sceneId is already 8 the city map is built locally; otherwise area 8 is requested and the
     * reply takes over.
     */
    public final void goHome() {
        Game.popScreen();
        pendingMode = -1;
        sceneMode = -1;
        if (GameMidlet.sceneId == 8) {
            openCityMap();
        } else {
            MessageSender.getInstance().requestArea(8);
        }
    }

    /**
     * Opens the chat, which returns to the current screen when closed.
     */
    protected static void openChatScreen() {
        ChatScreen.getInstance().open(Game.currentScreen);
    }

    /**
     * Sends action 100 for the selected player; when it comes back through handleTrade,
     * processInteraction walks the sender over to the receiver.
     */
    protected final void requestApproach() {
        if (selectedFriend == null) {
            return;
        }
        sendRequest(100);
    }

    /**
     * Sends a trade request with 0 as its first argument to the selected player, if one is
     * selected.
     */
    protected static void tradeWithSelected() {
        if (selectedFriend != null) {
            PacketSender.getInstance().requestTrade(0, selectedFriend.id);
        }
    }

    /**
     * roomId is looked up as a player id, and an unknown id ends the call after the screen is
     * cleared. Type 0 asks the user to confirm through InviteCallback; type 1 stores the id,
     * requests area 11 and leaves this screen. Any other type only clears the screen.
     */
    public final void onInvite(byte type, int roomId) {
        Game.clearScreen();
        Player inviter;
        if ((inviter = WorldState.findPlayer(roomId)) == null) {
            return;
        }
        if (type == 0) {
            Game.showConfirm(new StringBuffer().append("You were invited by ").append(inviter.name).append(". ").append("Do you want ?").toString(), new InviteCallback(this, roomId));
        } else if (type == 1) {
            inviteRoomId = roomId;
            MessageSender.getInstance().requestArea(11);
            Game.popScreen();
        }
    }

    /**
     * Needs selectedFriend to be set; chat returns to this screen when closed.
     */
    protected final void openChatWithSelected() {
        ChatScreen.getInstance().openChat(selectedFriend.id, selectedFriend.name);
        ChatScreen.getInstance().open(this);
    }

    /**
     * Collects every item with a positive price in either currency, in category 8 or 3, whose
     * gender is 0 or equals the selected player's. count numbers only the rows added, so it
     * becomes the position of each gift row.
     */
    protected final void buildGiftMenu() {
        if (selectedFriend == null) {
            return;
        }
        Vector vector = new Vector();
        int count = 0;
        for (int i = 0; i < ItemDb.items.length; i++) {
            // Items whose parentIndex is -2 are never listed, here or in showOutfitPicker.
            if (ItemDb.items[i] != null && ItemDb.items[i].parentIndex != -2) {
                Sprite item;
                byte gender;
                // A parentIndex of 0 or more means gender is read from the parent item, which is
                // cast to TileSprite like the item itself.
                if ((item = ItemDb.items[i]).parentIndex >= 0) {
                    gender = ((TileSprite) ItemDb.items[item.parentIndex]).gender;
                } else {
                    gender = ((TileSprite) item).gender;
                }
                // Example: a category 3 item priced 0 and 50 with gender 0 is listed for any
                // friend, while a category 8 item with gender 1 is listed only when
                // selectedFriend.gender is 1.
                if (item != null && (item.prices[0] > 0 || item.prices[1] > 0) && (selectedFriend.gender == gender || gender == 0) && (8 == item.category || item.category == 3) && item.parentIndex > -2) {
                    vector.addElement(new GiftMenuItem(this, "Send gift", new GiftAction(this, item), item, count));
                    count++;
                }
            }
        }
        // The picker is shown and given its single "Shop" tab first, because the two amount rows
        // are then appended to whatever tab is current.
        ItemPickerScreen.getInstance().show();
        ItemPickerScreen.getInstance().setTabs(new String[]{"Shop"}, new Vector[]{vector}, null);
        String[] amounts = {"10.000", "2.000"};
        // firstIndex is the number of item rows already in the tab, e.g. 5 when five items
        // matched.
        int firstIndex = count;
        for (int i = 0; i < 2; i++) {
            GiftAmountItem amountItem = new GiftAmountItem(this, "Send gift", 15, i, i, firstIndex, amounts);
            ItemPickerScreen.getInstance().tabItems[ItemPickerScreen.currentTab].addElement(amountItem);
        }
        // Runs after the amount rows are appended so the picker lays out all rows.
        ItemPickerScreen.getInstance().updateScroll();
    }

    /**
     * One row per playerList entry, with action 2 and the entry's index, followed by Exit. Map 25
     * never lists players.
     */
    private void showPlayerList() {
        Vector vector = new Vector();
        short[] icons = null;
        if (WorldState.mapId != 25 && playerList != null && playerList.size() > 0) {
            // Icons are gathered in row order and assigned after show; when they exist the menu
            // grows by one row height, e.g. three players give three icons and four rows.
            icons = new short[playerList.size()];
            for (int i = 0; i < playerList.size(); i++) {
                TextEntry entry = (TextEntry) playerList.elementAt(i);
                icons[i] = (short) entry.iconId;
                vector.addElement(new MenuItem(entry.text, 2, i));
            }
        }
        vector.addElement(this.exitCommand);
        MenuManager menuManager = MenuManager.getInstance();
        menuManager.show(vector, 0);
        MenuManager.icons = icons;
        if (icons != null) {
            menuManager.height += menuManager.rowHeight;
        }
    }

    /**
     * Applies the emotion to the local player, then sends the value unchanged; applyRemoteMood
     * treats any value below 100 as an emotion.
     */
    public static void setEmotion(byte emotion) {
        GameMidlet.player.setEmotion(emotion);
        AvatarService.getInstance().sendEmotion((int) emotion);
    }

    /**
     * Sends action + 100 so receivers can tell actions from emotions: action 3 goes out as 103 and
     * applyRemoteMood turns it back into setAction(3). Resetting frame to 0 restarts the animation
     * from its first frame.
     */
    public static void setMood(int action) {
        GameMidlet.player.setAction(action);
        GameMidlet.player.lastAction = GameMidlet.player.action;
        GameMidlet.player.frame = 0;
        AvatarService.getInstance().sendEmotion(action + 100);
    }

    /**
     * Unknown player ids are ignored.
     */
    public static void applyRemoteMood(int playerId, byte mood) {
        Player player;
        if ((player = WorldState.findPlayer(playerId)) != null) {
            // values from 100 up carry an action instead of an emotion
            if (mood >= 100) {
                player.setAction(mood - 100);
                player.lastAction = player.action;
                player.frame = 0;
            } else {
                player.setEmotion(mood);
            }
        }
    }

    /**
     * Four rows named from StringTable.poseNames; row i gets a PoseCallback holding i and i + 7 as
     * the popup's third argument.
     */
    protected final void buildPoseMenu() {
        Vector vector = new Vector();
        for (int i = 0; i < 4; i++) {
            vector.addElement(PopupMenu.getInstance().createItem(StringTable.poseNames[i], new PoseCallback(this, i), i + 7));
        }
        PopupMenu.getInstance().title = null;
        PopupMenu.getInstance().show(vector);
    }

    /**
     * Runs once per frame: updates the hub, reassigns the soft keys from the focus, advances all
     * animations and counts down the banner timer.
     */
    public final void update() {
        Game.hub.update();
        if (Game.controlMode == 0 && WorldState.current != null) {
            // In control mode 0 the right key becomes trade only for a selected player with an id
            // above 2000000000 while the focus is not a map item.
            if (selectedFriend != null && WorldState.current.kind != 5 && selectedFriend.id > 2000000000) {
                rightCommand = tradeCommand;
            } else {
                rightCommand = null;
            }
            centerCommand = WorldState.quickPanel;
            if (WorldState.current.kind == 0) {
                // For a focused player the center label is the name cut to 8 characters plus "..",
                // e.g. "Wanderlust" becomes "Wanderlu..".
                centerCommand.label = ((Player) WorldState.current).name;
                if (centerCommand.label.length() > 8) {
                    centerCommand.label = new StringBuffer().append(centerCommand.label.substring(0, 8)).append("..").toString();
                }
            }
        }
        // With nothing focused, the quick panel and right key are cleared, and in mode 0 the next
        // check puts primaryCommand back on the right.
        if (WorldState.current == null && centerCommand == WorldState.quickPanel) {
            centerCommand = null;
            rightCommand = null;
        }
        if (rightCommand == null && Game.controlMode == 0) {
            rightCommand = primaryCommand;
        }
        if (animations.size() > 0) {
            for (int i = 0; i < animations.size(); i++) {
                ((Animation) animations.elementAt(i)).update();
            }
        }
        // Example with two queued messages: the timer runs from 60 to 0, the first is dropped and
        // the timer restarts at 60 for the second; when the second is dropped the queue is empty
        // and the timer stays at 0 until addMessage starts it again.
        if (messageTimer > 0) {
            messageTimer--;
            if (messageTimer == 0) {
                if (messageQueue.size() > 0) {
                    messageQueue.removeElementAt(0);
                }
                if (messageQueue.size() > 0) {
                    messageTimer = messageDelay;
                }
            }
        }
    }

    /**
     * A pending tap inside the area tested by isPointerIn(0, 0, screenWidth, 0) is consumed and
     * sends a player list request for the local player's id; the base update and the player tick
     * then run as usual.
     */
    public final void updateScreen() {
        if (Game.pointerReleased && Game.isPointerIn(0, 0, Game.screenWidth, 0)) {
            Game.pointerReleased = false;
            MessageSender.getInstance().requestPlayers(GameMidlet.player.id);
        }
        super.updateScreen();
        Game.hub.step();
        GameMidlet.player.tick();
    }

    /**
     * The overlay is drawn first, so the base class menus and soft keys are painted over it.
     */
    public final void paint(Graphics graphics) {
        paintOverlay(graphics);
        super.paint(graphics);
    }

    /**
     * Drawing order: hub, animations, game names on game maps, the top hub layer, then the banner,
     * with the clip reset between layers so earlier clipping does not cut later ones.
     */
    public final void paintOverlay(Graphics graphics) {
        Game.resetClip(graphics);
        Game.hub.paint(graphics);
        if (animations.size() > 0) {
            for (int i = 0; i < animations.size(); i++) {
                ((Animation) animations.elementAt(i)).paint(graphics);
            }
        }
        // Game names appear on maps 10 and 19 and inside a house flagged as a game room;
        // qualityLevel 2 leaves out the last name. Name i is drawn at x = (227 + 72 * i) * scale
        // and y = 60 * scale, e.g. the second name at 299 * scale.
        if (WorldState.mapId == 10 || WorldState.mapId == 19 || (WorldState.houseId != -1 && WorldState.gameRoom)) {
            int length = StringTable.gameNames.length;
            if (Game.qualityLevel == 2) {
                length--;
            }
            for (int i = 0; i < length; i++) {
                Game.font.drawString(graphics, StringTable.gameNames[i], (179 + (i * 72) + 48) * Config.scale, 60 * Config.scale, 2);
            }
        }
        Game.hub.paintTop(graphics);
        Game.resetClip(graphics);
        if (messageQueue.size() != 0) {
            String s = (String) messageQueue.elementAt(0);
            int steps;
            // steps counts updates since the head message started, capped at 10. offset halves
            // once per step, so on a 240-wide screen it goes 240, 120, 60, 30, 15, 7, 3, 1, 0 and
            // then stays at 0.
            if ((steps = messageDelay - messageTimer) > 10) {
                steps = 10;
            }
            // the message slides in from the right edge
            int offset = Game.screenWidth;
            for (int i = 0; i < steps; i++) {
                offset >>= 1;
            }
            Game.messageFont.drawString(graphics, s, offset + 3, 2, 0);
        }
        Game.resetClip(graphics);
    }

    /**
     * Receives actions that carry a value: 0 reopens the player list, 2 visits the selected
     * player's house, and 52, the action attached to the "Full area" message, returns from the
     * city map to area 8 when no area is loaded (mapId -1).
     */
    public final void handleCommand(int action, int value) {
        switch (action) {
            case 0:
                showPlayerList();
                return;
            case 2:
                MessageSender.getInstance().visitHouse(selectedFriend.id);
                return;
            case 52:
                if (Game.currentScreen == MapScreen.instance && WorldState.mapId == -1) {
                    Game.popScreen();
                    MessageSender.getInstance().requestArea(8);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Server reply for joining an area. An index of -1 means the area is full, and the message's
     * action 52 leads back to the city. Otherwise selection and player state are reset, the area
     * is either reloaded or just emptied, the npc list is merged, and the position and action are
     * sent back.
     */
    public final void enterArea(byte type, byte index, short x, short y, Vector npcs, Vector items, Vector extras) {
        if (index == -1) {
            Game.showMessageWithAction("Full area", 52, null);
            return;
        }
        // Inside a house the item lists of this reply are ignored and the ones already in
        // WorldState stay.
        if (WorldState.houseId == -1) {
            WorldState.backgroundItems = items;
            WorldState.foregroundItems = extras;
        }
        Game.music.setArea(type);
        Game.resetArea();
        areaType = type;
        areaIndex = index;
        selectedFriend = null;
        WorldState.current = null;
        GameMidlet.player.state = 0;
        // A reload happens for a forced reload, a new map type, or maps 14 to 16 outside a house.
        // The reply's position is applied only when the type changes, so a forced reload on the
        // same map keeps the current position. The hub area number is type + 1.
        if (Game.forceReload || type != WorldState.mapId || (WorldState.houseId == -1 && (WorldState.mapId == 14 || WorldState.mapId == 15 || WorldState.mapId == 16))) {
            GameMidlet.player.spawning = false;
            if (type != WorldState.mapId) {
                GameMidlet.player.posX = x;
                GameMidlet.player.posY = y;
            }
            Game.hub.setArea(type + 1);
        } else {
            animations.removeAllElements();
            WorldState.entities.removeAllElements();
            WorldState.overlays.removeAllElements();
            WorldState.addPlayer(GameMidlet.player);
        }
        if (items != null) {
            WorldState.refreshEntities();
        }
        // A pending spawn point overrides the position and is consumed; -1 in spawnX means none.
        if (WorldState.spawnX != -1) {
            GameMidlet.player.setPosition(WorldState.spawnX, WorldState.spawnY);
            WorldState.spawnY = -1;
            WorldState.spawnX = -1;
        }
        Game.canvas.reset();
        // If another screen is showing, login state 0 enters this screen; any other login state
        // becomes 2 and the Stage is shown instead.
        if (Game.currentScreen != this) {
            if (Platform.loginState == 0) {
                getInstance().enter();
            } else {
                Platform.loginState = 2;
                Stage.getInstance().show();
            }
        }
        // Players (kind 0) get their target set to their current position so they stand still,
        // remember their facing and rebuild their sprite; the local player's own copy is skipped.
        // Map items (kind 5) keep their spawn point as origin. Entries of other kinds are ignored.
        for (int i = 0; i < npcs.size(); i++) {
            Entity entity;
            if ((entity = (Entity) npcs.elementAt(i)).kind == 0) {
                Player player;
                (player = (Player) entity).target.x = player.posX;
                player.target.y = player.posY;
                player.lastFacing = player.transform;
                player.rebuildSprite();
                if (player.id != GameMidlet.player.id) {
                    applyGender(player);
                    WorldState.addPlayer(player);
                }
            } else if (entity.kind == 5) {
                MapItem mapItem;
                (mapItem = (MapItem) entity).originX = mapItem.posX;
                mapItem.originY = mapItem.posY;
                WorldState.entities.addElement(mapItem);
            }
        }
        // A traveling player resumes toward its destination; otherwise y is raised by one and the
        // new position is sent.
        if (TravelState.traveling) {
            moveTo(TravelState.destination.x, TravelState.destination.y, GameMidlet.player.transform, GameMidlet.player.pathFlags);
        } else {
            GameMidlet.player.posY++;
            sendPosition();
        }
        // Broadcasts the lasting action (not a one-shot still playing) as action + 100 to the area.
        setMood(GameMidlet.player.lastAction);
        if (Game.controlMode == 0) {
            leftCommand = this.menuCommand;
        }
        selectedFriend = null;
        if (WorldState.mapId != 25) {
            Game.clearScreen();
        }
        Game.canvas.sizeChanged(0, 0);
        GameMidlet.player.moving = false;
        GameMidlet.player.pathFlags = 0;
        busy = false;
        // Map 10 resets and restarts the camera each time it is entered.
        if (WorldState.mapId == 10) {
            Camera.getInstance().reset();
            Camera.getInstance().start();
        }
        // loadArea puts sceneState back to 0; entering an area moves it to 1 and leaves higher
        // values alone.
        if (Game.sceneState == 0) {
            Game.sceneState = 1;
        }
    }

    /**
     * Example: sceneMode 2 requests scene 21; -1 or any value not listed requests scene 0.
     */
    public static void openSceneForMode() {
        int sceneId = 0;
        switch (sceneMode) {
            case 0:
                sceneId = 3;
                break;
            case 1:
                sceneId = 1;
                break;
            case 2:
                sceneId = 21;
                break;
            case 3:
                sceneId = 22;
                break;
            case 4:
                sceneId = 5;
                break;
        }
        MessageSender.getInstance().requestScene(sceneId);
    }

    /**
     * Ignored while another mode is pending. Sends the position, leaves this screen and asks for
     * area 8; the mode stays stored until the city arrival, goHome or resetSpawn sets it to -1.
     */
    public final void requestMode(byte mode) {
        if (pendingMode != -1) {
            return;
        }
        sendPosition();
        Game.popScreen();
        pendingMode = mode;
        MessageSender.getInstance().requestArea(8);
    }

    /**
     * Only scenes 9 and 11 send moves; in any other scene the call returns before even the target
     * changes.
     */
    public static void moveTo(int x, int y, int facing, int flags) {
        if (GameMidlet.sceneId != 9 && GameMidlet.sceneId != 11) {
            return;
        }
        GameMidlet.player.target.x = x;
        GameMidlet.player.target.y = y;
        PacketSender.getInstance().sendMove(x, y, facing, flags);
    }

    /**
     * Sends the current spot as a move so the server and other clients hold the same position.
     */
    public final void sendPosition() {
        moveTo(GameMidlet.player.posX, GameMidlet.player.posY, GameMidlet.player.transform, GameMidlet.player.pathFlags);
    }

    /**
     * Echoes of the local player are ignored. A remote player still spawning and idle jumps
     * straight to the position; mood -3 goes back to 0; only idle players queue the point as a
     * Point, so movement follows the points in arrival order.
     */
    public static void onPlayerMoved(int playerId, int x, int y, int facing, short flags) {
        Player player = WorldState.findPlayer(playerId);
        if (playerId == GameMidlet.player.id) {
            return;
        }
        if (player != null) {
            if (player.spawning && player.state == 0) {
                player.spawning = false;
                player.setPosition(x, y);
                player.pathFlags = flags;
            }
            if (player.mood == -3) {
                player.mood = 0;
            }
            player.targetId = -1;
            if (player.state == 0) {
                Point node;
                (node = new Point(x, y, facing)).flags = flags;
                player.path.addElement(node);
            }
        }
    }

    /**
     * The companion appears at the local player's position with spawning set, so the first
     * onPlayerMoved for it snaps it into place. Any entity with the same id is removed first, so
     * one id never appears twice.
     */
    public final void enterWithCompanion(Player player) {
        player.posX = GameMidlet.player.posX;
        player.posY = GameMidlet.player.posY;
        applyGender(player);
        player.rebuildSprite();
        player.spawning = true;
        Player existing;
        if ((existing = WorldState.findPlayer(player.id)) != null) {
            WorldState.entities.removeElement(existing);
        }
        WorldState.addPlayer(player);
    }

    /**
     * Gender is copied from the TileSprite that ItemDb.findTile returns for 50; when none is found
     * the player's gender stays.
     */
    private static void applyGender(Player player) {
        TileSprite sprite;
        if ((sprite = ItemDb.findTile(player.items, 50)) != null) {
            player.gender = sprite.gender;
        }
    }

    /**
     * The player is marked removed rather than taken out of the entity list here; its registered
     * animation, if any, stops being updated and painted.
     */
    public static void removePlayer(int playerId) {
        Player player;
        if ((player = WorldState.findPlayer(playerId)) != null) {
            player.leave();
            player.removed = true;
            Animation animation;
            if ((animation = AnimationRegistry.find(playerId)) != null) {
                animations.removeElement(animation);
            }
        }
    }

    /**
     * The event bus sees the key before the base class handles it.
     */
    public final void handleKey(int key) {
        KeyShortcuts.getInstance().dispatch(key, this);
        // In the touch layout the right soft key, Back elsewhere, leaves the area
        if (key == -7 && Game.controlMode > 0) {
            back();
        } else {
            super.handleKey(key);
        }
    }

    /**
     * Blank text is dropped. Text containing "dmw" anywhere goes only as a private message to the
     * selected player, and nowhere if none is selected. Text starting with "ptw" while the
     * selected player shows a bubble with lines is sent privately with those lines appended;
     * without such a bubble it falls through to public chat.
     */
    public final void submitChat(String text) {
        if (text.trim().equals("")) {
            return;
        }
        if (text.indexOf("dmw") != -1) {
            if (selectedFriend != null) {
                MessageSender.getInstance().sendPrivateMessage(selectedFriend.id, text);
            }
            return;
        }
        if (text.indexOf("ptw") == 0 && selectedFriend != null) {
            if (selectedFriend.bubble != null && selectedFriend.bubble.lines != null) {
                // Example: "ptw hi" with bubble lines "a" and "b" becomes "ptw hi ( a b).".
                String withLines = new StringBuffer().append(text).append(" (").toString();
                for (int i = 0; i < selectedFriend.bubble.lines.length; i++) {
                    withLines = new StringBuffer().append(withLines).append(" ").append(selectedFriend.bubble.lines[i]).toString();
                }
                String message = new StringBuffer().append(withLines).append(").").toString();
                MessageSender.getInstance().sendPrivateMessage(selectedFriend.id, message);
                return;
            }
        }
        PacketSender.getInstance().sendChat(text);
    }

    /**
     * Maps 24 and 53 show no chat, and unknown ids are ignored. The bubble is created once and
     * only given new text later; its type byte is 1 for ids from 2000000000 up and 0 otherwise.
     */
    public static void showChat(int playerId, String text) {
        if (WorldState.mapId != 24 && WorldState.mapId != 53) {
            Player avatar;
            if ((avatar = WorldState.findPlayer(playerId)) == null) {
                return;
            }
            if (avatar.bubble == null) {
                avatar.bubble = new SpeechBubble(100, text, (byte) (playerId >= 2000000000 ? 1 : 0));
            } else {
                avatar.bubble.setText(100, text);
            }
            // ids from 2000000000 up are not written to the chat log
            if (playerId < 2000000000) {
                ChatScreen chatScreen = ChatScreen.getInstance();
                String line = new StringBuffer().append(avatar.name).append(": ").append(text).toString();
                chatScreen.messageTab.addLine(line);
            }
        }
    }

    /**
     * Sends action 101 only while the selected player is idle; processInteraction turns the echo
     * into the side-by-side approach.
     */
    protected static void requestStandBeside() {
        if (selectedFriend != null && selectedFriend.state == 0) {
            PacketSender.getInstance().sendAction(selectedFriend.id, 101);
        }
    }

    /**
     * Needs a selected player; both prices of the item go to the purchase dialog, with one
     * callback for buying and one for cancelling.
     */
    public final void openItemPurchase(int itemId) {
        if (selectedFriend == null) {
            return;
        }
        TileSprite sprite;
        Game.showPurchase((sprite = (TileSprite) ItemDb.findItem((short) itemId)).prices[0], sprite.prices[1], new GiftMoneyCallback(this, sprite), new GiftCoinsCallback(this, sprite), null);
    }

    /**
     * selectedFriend must be set before this is called.
     */
    public static void sendRequest(int action) {
        PacketSender.getInstance().sendAction(selectedFriend.id, action);
    }

    /**
     * An actionId of -1 marks a failure and carries the error text; anything else runs an action
     * interaction (mode 1).
     */
    public final void handleTrade(int senderId, int receiverId, int actionId, String error, int value) {
        if (actionId == -1) {
            Game.showMessage(error);
        } else {
            processInteraction(1, senderId, receiverId, actionId, value);
        }
    }

    /**
     * An itemId of -1 marks a failure. When the local player is the sender, the new balance
     * replaces money for currency 1 or balances[2] for currency 2, and the item transfer then runs
     * as mode 0.
     */
    public final void onTradeResult(int senderId, int receiverId, int itemId, String error, int balance, int currency) {
        if (itemId == -1) {
            Game.showMessage(error);
            return;
        }
        if (senderId == GameMidlet.player.id) {
            if (currency == 1) {
                GameMidlet.player.setMoney(balance);
            } else if (currency == 2) {
                GameMidlet.player.balances[2] = balance;
            }
        }
        processInteraction(0, senderId, receiverId, itemId, 0);
    }

    /**
     * Both players must be present and idle (state 0), or nothing changes. Each stores the sender
     * and receiver ids; the local sender walks up beside the receiver and the local receiver
     * re-sends its spot with a new facing. Mode 1 then handles actions 0, 100, 101 and 102, and
     * mode 0 an item gift.
     */
    private void processInteraction(int mode, int senderId, int receiverId, int actionId, int value) {
        Player sender = WorldState.findPlayer(senderId);
        Player receiver = WorldState.findPlayer(receiverId);
        if (sender == null || receiver == null) {
            return;
        }
        if (sender.state != 0 || receiver.state != 0) {
            return;
        }
        sender.receiverId = receiver.id;
        sender.senderId = sender.id;
        receiver.senderId = sender.id;
        receiver.receiverId = receiver.id;
        if (senderId == GameMidlet.player.id) {
            GameMidlet.player.target.y = receiver.posY;
            int targetX;
            // The sender stops 15 units short on the side it comes from: from x 100 toward a
            // receiver at 160 it targets 145, from x 200 it targets 175.
            if (GameMidlet.player.posX < receiver.posX) {
                targetX = receiver.posX - 15;
            } else {
                targetX = receiver.posX + 15;
            }
            GameMidlet.player.target.x = targetX;
            moveTo(targetX, receiver.posY, GameMidlet.player.transform, GameMidlet.player.pathFlags);
        }
        if (receiverId == GameMidlet.player.id) {
            // The facing sent is Player.defaultFacing when the sender faces 0, and 0 otherwise.
            moveTo(GameMidlet.player.posX, GameMidlet.player.posY, sender.transform == 0 ? (int) Player.defaultFacing : 0, GameMidlet.player.pathFlags);
        }
        if (mode == 1) {
            receiver.targetId = -1;
            switch (actionId) {
                case 0:
                    sender.state = -3;
                    receiver.state = -3;
                    addMessage(new StringBuffer().append(sender.name).append(" ").append(" giving flowers to ").append(receiver.name).toString());
                    break;
                case 100:
                    if (receiver.state == 0) {
                        sender.state = -2;
                        receiver.state = -2;
                        sender.path.removeAllElements();
                        receiver.path.removeAllElements();
                        sender.partner = receiver;
                        // The sender walks to 5 units below the receiver, with partner linking the
                        // two.
                        sender.walkTo(receiver.posX, receiver.posY + 5);
                    }
                    break;
                case 101:
                    if (receiver.state == 0) {
                        sender.state = 11;
                        receiver.state = 11;
                        sender.path.removeAllElements();
                        receiver.path.removeAllElements();
                        sender.partner = receiver;
                        // The sender stops 20 units to the side it approached from and 2 units
                        // lower.
                        if (sender.posX < receiver.posX) {
                            sender.walkTo(receiver.posX - 20, receiver.posY + 2);
                        } else {
                            sender.walkTo(receiver.posX + 20, receiver.posY + 2);
                        }
                    }
                    break;
                case 102:
                    sender.state = 12;
                    receiver.state = 12;
                    // The same value is stored on both players.
                    receiver.giftValue = sender.giftValue = (short) value;
                    addMessage(new StringBuffer().append(sender.name).append(" ").append("Send gift").append(" ").append(receiver.name).toString());
                    break;
                default:
                    break;
            }
        } else {
            // Item gift: sender state 9, receiver state 8, and the item id goes into giftId, which
            // applyGift reads.
            sender.state = 9;
            receiver.state = 8;
            receiver.targetId = -1;
            receiver.giftId = actionId;
            Sprite item = ItemDb.findItem((short) actionId);
            addMessage(new StringBuffer().append(sender.name).append(" ").append("give").append(" ").append(item.name).append(" ").append("for").append(" ").append(receiver.name).toString());
        }
        // Both frames restart so the new action plays from its first frame.
        receiver.lastAction = receiver.action;
        receiver.frame = 0;
        sender.lastAction = sender.action;
        sender.frame = 0;
    }

    /**
     * If the player already has an entry of the gift's type, its id is swapped in place without
     * rebuilding the sprite; otherwise a new entry is added and the sprite rebuilt.
     */
    public static void applyGift(Player player) {
        TileSprite sprite;
        ItemEntry entry;
        if ((entry = ItemDb.findEntry((sprite = (TileSprite) ItemDb.findItem((short) player.giftId)).type, player.items)) == null) {
            player.addEntry(new ItemEntry((short) player.giftId));
            player.rebuildSprite();
        } else {
            entry.itemId = (short) player.giftId;
        }
    }

    /**
     * Null players are ignored; the wait message shows at once, before any reply.
     */
    public static void requestFriend(Player player) {
        if (player == null) {
            return;
        }
        PacketSender.getInstance().addFriend(player.id);
        Game.showMessage(new StringBuffer().append("Please wait... ").append(player.name).append("  ").append("OK").toString());
    }

    /**
     * Adds an important notice to the chat screen with OK and refuse callbacks for this player;
     * the unread count goes up only when the chat screen is not the one showing.
     */
    public final void requestFriendAdd(Player player, String message) {
        ChatTab notice;
        (notice = new ChatTab("Add friend", -2, new MenuItem("OK", new FriendOkCallback(this, player)), new MenuItem("refuse", new FriendRefuseCallback(this, player)), false)).setMessage(message);
        ChatScreen chatScreen = ChatScreen.getInstance();
        notice.important = true;
        chatScreen.addTab(notice);
        if (Game.currentScreen != ChatScreen.getInstance()) {
            MenuScreen.unreadCount++;
        }
    }

    /**
     * When asked, the cached friend list is dropped before the message is shown.
     */
    public static void showAlert(boolean reloadFriends, String message) {
        if (reloadFriends) {
            FriendList.getInstance();
            FriendList.clearCache();
        }
        Game.showMessage(message);
    }

    /**
     * Shows a wait message and asks for the selected player's info; nothing happens without a
     * selection.
     */
    protected static void requestSelectedInfo() {
        if (selectedFriend != null) {
            Game.showProgress("Please wait...");
            PacketSender.getInstance().requestInfo(selectedFriend.id);
        }
    }

    /**
     * The local player's own items are never removed here; for others the matching entry is
     * dropped if present.
     */
    public static void removeItem(int playerId, int itemId) {
        if (playerId == GameMidlet.player.id) {
            return;
        }
        Player player;
        ItemEntry entry;
        if ((player = WorldState.findPlayer(playerId)) != null && (entry = ItemDb.findEntryOf(player.items, itemId)) != null) {
            player.items.removeElement(entry);
        }
    }

    /**
     * Sets the selector's values before opening it with this screen.
     */
    public final void setSelectedItems(int[] values) {
        Selector.getInstance().setValues(values);
        Selector.getInstance().open(this);
    }

    /**
     * Stores the container list; if the popup is open it is closed instead, otherwise an open
     * inventory shows it.
     */
    public final void setMenuList(Vector items) {
        GameMidlet.menuList = items;
        if (PopupMenu.getInstance().visible) {
            PopupMenu.getInstance();
            PopupMenu.close();
        } else if (Game.currentScreen == ItemPickerScreen.getInstance() && ItemPickerScreen.getInstance().compact) {
            // only an open inventory (compact) shows it; the list sent after log-in, pick-up or buying waits
            showInventoryMenu();
        }
    }

    /**
     * Type -1 items are pets: using the current pet removes its sprite and clears petId, but only
     * when the sprite is found; any other pet is set and the avatar refreshed. Other items toggle,
     * so an entry already held is removed and a missing one is added.
     */
    public static void handleItemUse(int playerId, short itemId) {
        Player player;
        if ((player = WorldState.findPlayer(playerId)) == null) {
            return;
        }
        Sprite item;
        if ((item = ItemDb.findItem(itemId)).type == -1) {
            if (player.petId == itemId) {
                CompanionSprite sprite;
                if ((sprite = WorldState.findSprite(player.id)) != null) {
                    WorldState.entities.removeElement(sprite);
                    player.petId = -1;
                }
            } else {
                player.setPet(itemId);
                AvatarService.getInstance().refreshAvatar(player.id);
            }
        } else {
            ItemEntry entry;
            if ((entry = ItemDb.findEntryOf(player.items, itemId)) != null) {
                player.items.removeElement(entry);
            } else {
                player.giveEntry(new ItemEntry(itemId));
                player.rebuildSprite();
            }
        }
        // For the local player an open picker is rebuilt and the cached container list is dropped
        // so it is fetched again.
        if (playerId == GameMidlet.player.id) {
            if (Game.currentScreen == ItemPickerScreen.getInstance()) {
                ItemPickerScreen.getInstance().updateScroll();
            }
            GameMidlet.menuList = null;
            Game.clearScreen();
        }
        busy = false;
    }

    /**
     * With wrapInMenu the remove command sits behind a "Menu" command handled by
     * RemoveMenuCallback.
     */
    public final MenuItem createRemoveItem(Vector items, int ownerId, int slot, boolean wrapInMenu) {
        MenuItem removeCommand = new MenuItem("remove", new RemoveCallback(this, items, ownerId, slot));
        if (wrapInMenu) {
            return new MenuItem("Menu", new RemoveMenuCallback(this, removeCommand));
        }
        return removeCommand;
    }

    /**
     * Tab 0 "container" lists GameMidlet.menuList as slot 1 ("use") and tab 1 "Wearing" lists the
     * player's filtered items as slot 0; each tab gets its own remove command. menuList must be
     * non-null here, and nothing opens while the popup is current.
     */
    protected final void showInventoryMenu() {
        Player player = GameMidlet.player;
        if (Game.currentScreen == PopupMenu.instance) {
            return;
        }
        // No container list yet (or dropped after 24/-38): an empty one until 34 brings it
        if (GameMidlet.menuList == null) {
            GameMidlet.menuList = new Vector();
        }
        ItemPickerScreen.getInstance().compact = true;
        ItemPickerScreen.getInstance().setTabs(new String[]{"container", "Wearing"}, new Vector[]{buildItemMenu(GameMidlet.menuList, player.id, 1), buildItemList(player, 0)}, null);
        ItemPickerScreen.getInstance().setTabButton(createRemoveItem(player.items, 0, 0, false), 1);
        ItemPickerScreen.getInstance().setTabButton(createRemoveItem(GameMidlet.menuList, 1, 0, true), 0);
        if (Game.currentScreen != ItemPickerScreen.getInstance()) {
            ItemPickerScreen.getInstance().show();
        }
    }

    /**
     * Builds a separate Player so a pet entry can be added without changing source.items. Unknown
     * ids and items of types 30, 40 and 50 are left out. A pet adds an entry with condition 100 -
     * petLevel, e.g. level 30 gives 70.
     */
    public final Vector buildItemList(Player source, int mode) {
        Player copy;
        (copy = new Player()).name = source.name;
        copy.setLook(source.getLook());
        copy.id = source.id;
        copy.petId = source.petId;
        copy.petLevel = source.petLevel;
        for (int i = 0; i < source.items.size(); i++) {
            ItemEntry entry;
            Sprite item;
            if ((item = ItemDb.findItem((entry = (ItemEntry) source.items.elementAt(i)).itemId)) != null && item.type != 30 && item.type != 40 && item.type != 50) {
                copy.addEntry(entry);
            }
        }
        if (copy.petId != -1) {
            ItemEntry petEntry;
            (petEntry = new ItemEntry(copy.petId)).condition = (byte) (100 - copy.petLevel);
            copy.items.addElement(petEntry);
        }
        new Vector();
        return buildItemMenu(copy.items, copy.id, 0);
    }

    /**
     * Only rows owned by the local player get a label: slot 1 rows read "use", slot 0 rows read
     * "move" unless the item is wearable, which leaves them unlabelled. index is the row's
     * position and goes to both the row and its callback.
     */
    public final Vector buildItemMenu(Vector entries, int ownerId, int slot) {
        Vector menuItems = new Vector();
        for (int i = 0; i < entries.size(); i++) {
            int index = i;
            ItemEntry entry;
            Sprite item = ItemDb.findItem((entry = (ItemEntry) entries.elementAt(index)).itemId);
            String label = null;
            if (ownerId == GameMidlet.player.id && (!ItemDb.isWearable((int) item.type) || slot != 0)) {
                if (slot == 1) {
                    label = "use";
                } else {
                    label = "move";
                }
            }
            menuItems.addElement(new ItemMenuItem(this, label, new ItemMoveCallback(this, entry, ownerId, slot, index), entry, index, slot));
        }
        return menuItems;
    }

    /**
     * The first row shows the local player's account line with the target's sprite; for another
     * player a close row with the stats follows. Nothing opens over the popup. Your own profile
     * gets one empty "Myself" tab, while another player's gets three tabs, the last holding their
     * items.
     */
    public final void showCompanionInfo(Player player, Stats stats) {
        Vector items = new Vector();
        if (player.id != GameMidlet.player.id) {
            items = buildItemList(player, 0);
        }
        Vector rows = new Vector();
        String account = new StringBuffer().append("Main account: : ").append(Game.formatPrice(GameMidlet.player.balances[0], GameMidlet.player.balances[2], true)).toString();
        TextEntry accountEntry = new TextEntry(account, Game.font.stringWidth(account));
        CompanionSprite sprite = WorldState.findSprite(player.id);
        rows.addElement(new InfoRow(null, new InfoRowAction(), player, sprite, accountEntry));
        if (GameMidlet.player.id != player.id) {
            rows.addElement(buildStatsRow(stats));
        }
        if (Game.currentScreen == PopupMenu.instance) {
            return;
        }
        ItemPickerScreen.getInstance().compact = true;
        if (GameMidlet.player.id == player.id) {
            ItemPickerScreen.getInstance().setTabs(new String[]{"Myself"}, new Vector[1], rows);
        } else {
            ItemPickerScreen.getInstance().setTabs(new String[]{"Myself", "index", "Myself"}, new Vector[]{null, null, items}, rows);
        }
        if (Game.currentScreen != ItemPickerScreen.getInstance()) {
            ItemPickerScreen.getInstance().show();
        }
    }

    /**
     * The close row carries the stats it was built with.
     */
    private MenuItem buildStatsRow(Stats stats) {
        return new StatsRow(this, null, new StatsRowAction(this), stats);
    }

    /**
     * Shows only the close row for the given stats in a single tab.
     */
    public final void showInfoMenu(Stats stats) {
        Vector vector;
        (vector = new Vector()).addElement(buildStatsRow(stats));
        ItemPickerScreen.getInstance().compact = true;
        ItemPickerScreen.getInstance().setTabs(new String[]{"Myself"}, new Vector[1], vector);
        if (Game.currentScreen != ItemPickerScreen.getInstance()) {
            ItemPickerScreen.getInstance().show();
        }
    }

    /**
     * percent is scaled to the gauge width minus 4 * scale and clamped to that range: a 104-pixel
     * gauge at scale 1 gives a maximum of 100, so 45 draws 45 pixels and 130 draws 100. The label
     * goes left of the gauge and the percent number right of it.
     */
    public static void drawProgressBar(Graphics graphics, String label, int x, int y, int percent) {
        graphics.drawImage(gaugeImage, x, y + 2, 17);
        int maxWidth = gaugeImage.getWidth() - 4 * Config.scale;
        int barWidth;
        if ((barWidth = (percent * maxWidth) / 100) > maxWidth) {
            barWidth = maxWidth;
        }
        if (barWidth < 0) {
            barWidth = 0;
        }
        Game.font.drawString(graphics, label, x - 32 * Config.scale, (y + 4 * Config.scale) - Config.fontHeight / 2, 1);
        int barX;
        // Three fills: the bar body, a one-row line inside it, and a one-pixel column at the bar's
        // end.
        Config.fillRect(barX = x - 27 * Config.scale, (y + 4 * Config.scale) - 1, barWidth, 4 * Config.scale, 47084, graphics);
        Config.fillRect(barX, (y + 5 * Config.scale) - 1, barWidth, 1 * Config.scale, 8575990, graphics);
        Config.fillRect(barX + barWidth, (y + 4 * Config.scale) - 1, 1, 4 * Config.scale, 13379, graphics);
        Game.font.drawString(graphics, new StringBuffer().append(percent).toString(), x + (29 * Config.scale) + Game.font.stringWidth("100"), (y + 4 * Config.scale) - Config.fontHeight / 2, 1);
    }

    public static String farmAccountText() {
        return new StringBuffer().append("Farm account: ").append(Game.formatMoney(GameMidlet.player.balances[1])).append("Coin").toString();
    }

    /**
     * Example: 5 to 8 floats "+3" above the player, 8 to 5 floats "-3" with the sign from the
     * number itself, and equal values show nothing.
     */
    private static void showDelta(int before, int after) {
        if (before != after) {
            Game.showFloatingText(new StringBuffer().append(after - before > 0 ? "+" : "").append(after - before).toString(), GameMidlet.player.posX, GameMidlet.player.posY - 40, -1, 0, -1);
        }
    }

    /**
     * For the local player each changed stat floats its change before the stats are replaced; for
     * anyone else the screen is cleared and their info opens if they are present.
     */
    public final void updateInfo(int playerId, Stats newStats) {
        if (playerId == GameMidlet.player.id) {
            showDelta(GameMidlet.stats.level, newStats.level);
            showDelta(GameMidlet.stats.health, newStats.health);
            showDelta(GameMidlet.stats.energy, newStats.energy);
            showDelta(GameMidlet.stats.happiness, newStats.happiness);
            showDelta(GameMidlet.stats.charm, newStats.charm);
            showDelta(GameMidlet.stats.wisdom, newStats.wisdom);
            GameMidlet.stats = newStats;
            return;
        }
        Game.clearScreen();
        Player player;
        if ((player = WorldState.findPlayer(playerId)) != null) {
            showCompanionInfo(player, newStats);
        }
    }

    /**
     * Keeps the shop entries of one category; index is the position within that filtered list, not
     * within ItemDb.shopEntries.
     */
    public final void showCategory(String title, int category) {
        Vector matches = new Vector();
        for (int i = 0; i < ItemDb.shopEntries.size(); i++) {
            ShopEntry entry;
            if ((entry = (ShopEntry) ItemDb.shopEntries.elementAt(i)).category == category) {
                matches.addElement(entry);
            }
        }
        Vector menuItems = new Vector();
        for (int i = 0; i < matches.size(); i++) {
            int index = i;
            ShopEntry entry = (ShopEntry) matches.elementAt(index);
            menuItems.addElement(new PurchaseItem(this, "Purchase", new PurchaseAction(this, entry), entry, index));
        }
        ItemPickerScreen.getInstance().show();
        ItemPickerScreen.getInstance().setTabs(new String[]{title}, new Vector[]{menuItems}, null);
    }

    /**
     * The entry is bought only after the user confirms through BuyConfirm.
     */
    protected final void confirmPurchase(ShopEntry entry) {
        Game.showConfirm("do you want to buy?", new BuyConfirm(this, entry));
    }

    /**
     * Only ids found among the shop entries update the money; category 5 also refreshes the local
     * avatar.
     */
    public static void buyItem(short itemId, int money) {
        Game.clearScreen();
        ShopEntry entry;
        if ((entry = ShopEntry.find(ItemDb.shopEntries, itemId)) != null) {
            if (entry.category == 5) {
                AvatarService.getInstance().refreshAvatar(GameMidlet.player.id);
            }
            GameMidlet.player.setMoney(money);
        }
    }

    /**
     * Does nothing while the picker is current. Mode 0 lists shop items, taken from itemIds or,
     * when none are given, from every item with a price in the category; category 99 labels rows
     * "Lucky Draw". Any other mode lists one choice row per id and needs itemIds to be non-null.
     * The picker opens only when at least one row exists.
     */
    public final void showItemChoices(byte mode, int category, String title, short[] itemIds, int price, String[] labels, String[] options) {
        if (Game.currentScreen == ItemPickerScreen.getInstance()) {
            return;
        }
        Vector items = new Vector();
        Vector menuItems = new Vector();
        if (mode == 0) {
            if (itemIds == null || itemIds.length == 0) {
                for (int i = 0; i < ItemDb.items.length; i++) {
                    Sprite item;
                    if ((item = ItemDb.items[i]) != null && (item.prices[0] > 0 || item.prices[1] > 0) && category == item.category) {
                        items.addElement(item);
                    }
                }
            } else {
                for (int i = 0; i < itemIds.length; i++) {
                    items.addElement(ItemDb.findItem(itemIds[i]));
                }
            }
            for (int i = 0; i < items.size(); i++) {
                int index = i;
                Sprite item = (Sprite) items.elementAt(index);
                menuItems.addElement(new ShopMenuItem(this, category == 99 ? "Lucky Draw" : "Purchase", new ShopAction(this, item, itemIds, index, category, price, labels), item, itemIds, index, price));
            }
        } else {
            for (int i = 0; i < itemIds.length; i++) {
                int index = i;
                menuItems.addElement(new ChoiceItem(this, "", new ChoiceAction(this, options, index, price, category), itemIds, index, labels));
            }
        }
        if (menuItems.size() > 0) {
            ItemPickerScreen.getInstance().show();
            ItemPickerScreen.getInstance().setTabs(new String[]{title}, new Vector[]{menuItems}, null);
        }
        Game.clearScreen();
    }

    /**
     * The local player is updated directly; others only when present.
     */
    public static void setCompanionState(int playerId, byte level) {
        if (playerId == GameMidlet.player.id) {
            GameMidlet.player.petLevel = level;
            return;
        }
        Player player;
        if ((player = WorldState.findPlayer(playerId)) != null) {
            player.petLevel = level;
        }
    }

    /**
     * Each option becomes a row whose callback gets the request id, target id and the option's
     * index.
     */
    public final void showOptions(int requestId, int targetId, String title, String[] options) {
        Vector vector = new Vector();
        for (int i = 0; i < options.length; i++) {
            vector.addElement(new MenuItem(options[i], new OptionCallback(this, requestId, targetId, i)));
        }
        Game.showList(title, vector);
    }

    /**
     * Unknown player ids are ignored.
     */
    public static void setCompanionValue(int playerId, short value) {
        Player player;
        if ((player = WorldState.findPlayer(playerId)) != null) {
            player.petExp = value;
        }
    }

    /**
     * The timer starts only when idle, so a message added while another is showing waits its turn.
     */
    private void addMessage(String s) {
        this.messageQueue.addElement(s);
        if (this.messageTimer == 0) {
            this.messageTimer = this.messageDelay;
        }
    }

    /**
     * An empty list opens nothing.
     */
    public final void showHumanList(Vector entries) {
        if (entries.size() == 0) {
            return;
        }
        Vector menuItems = new Vector();
        for (int i = 0; i < entries.size(); i++) {
            TextEntry entry = (TextEntry) entries.elementAt(i);
            menuItems.addElement(new HumanItem(this, entry.text, new HumanAction(this, entry), entry));
        }
        PopupMenu.getInstance().show(menuItems);
    }

    /**
     * The new item is placed with its object id, then WorldState.drawList is sorted again.
     */
    public static void addWorldItem(byte type, int objectId, short itemId, int amount, short x, short y) {
        MapItem mapItem;
        (mapItem = new MapItem(type, itemId, amount)).place(objectId, x, y);
        WorldState.entities.addElement(mapItem);
        WorldState.sort(WorldState.drawList);
    }

    /**
     * Linear search over the entities for the first map item with this objectId; no match changes
     * nothing.
     */
    public static void updateWorldItem(int objectId, int state) {
        int index = 0;
        MapItem found;
        while (true) {
            if (index >= WorldState.entities.size()) {
                found = null;
                break;
            }
            Entity entity;
            MapItem candidate;
            if ((entity = (Entity) WorldState.entities.elementAt(index)).kind == 5 && (candidate = (MapItem) entity).objectId == objectId) {
                found = candidate;
                break;
            }
            index++;
        }
        if (found != null) {
            found.setState(state);
        }
    }

    /**
     * The observer list is created on first use.
     */
    public static void addObserver(WorldObserver observer) {
        if (WorldState.observers == null) {
            WorldState.observers = new Vector();
        }
        WorldState.observers.addElement(observer);
    }

    /**
     * The new list starts again from its first effect.
     */
    public static void setCompanionList(int playerId, Vector effects) {
        Player player;
        if ((player = WorldState.findPlayer(playerId)) != null) {
            player.effects = effects;
            player.effectIndex = 0;
        }
    }

    /**
     * Returns when inactive. Map state 2 asks for city -1; otherwise the state indexes the table
     * below, so it must be 0 to 6, and state 0 joins area 0.
     */
    public final void requestOpenScene() {
        if (!this.active) {
            return;
        }
        this.active = true;
        Game.popScreen();
        if (MapScreen.getInstance().state == 2) {
            MessageSender.getInstance().requestCity((byte) -1);
            return;
        }
        // area to join for each map state
        byte[] areaIds = new byte[7];
        areaIds[1] = 13;
        areaIds[2] = 20;
        areaIds[3] = 9;
        areaIds[4] = 23;
        areaIds[5] = 11;
        areaIds[6] = 17;
        // Example: map state 4 joins area 23.
        PacketSender.getInstance().joinArea(areaIds[MapScreen.getInstance().state], -1);
    }

    /**
     * A player with gender 0 gets the CharacterCreation list instead of the map, unless
     * Flags.creatingCharacter is set. An inactive screen asks the server for area 9 and city 0;
     * otherwise the map is built from resources.
     */
    public final void openCityMap() {
        if (GameMidlet.player.gender == 0) {
            if (Flags.creatingCharacter) {
                return;
            }
            CharacterCreation.getInstance().show();
            Game.clearScreen();
            return;
        }
        if (Game.currentScreen != ChatScreen.instance && Game.currentScreen != MenuController.instance) {
            // sceneState goes back to 0 unless the chat screen or menu controller is current.
            Game.sceneState = 0;
        }
        if (!this.active) {
            MessageSender.getInstance().requestArea(9);
            MessageSender.getInstance().requestCity((byte) 0);
            return;
        }
        int tileSize = 16 * Config.scale;
        WorldState.houseId = -1;
        // The main resource pack is loaded only for the "ct" tile set and released right after.
        ResourceLoader.open("/main.av");
        TileSet tiles = TileSet.load("ct", tileSize, tileSize);
        ResourceLoader.close();
        Vector pins = new Vector();
        // One byte per cell in a 34 by 26 grid, so 884 bytes are read from the quality-specific
        // citiMap resource.
        byte[] cells = new byte[884];
        int pinCount = 0;
        InputStream stream = ResourceOpener.open(new StringBuffer().append(StringTable.getQualitySuffix()).append("/citiMap").toString());
        try {
            for (int row = 0; row < 26; row++) {
                for (int column = 0; column < 34; column++) {
                    cells[(row * 34) + column] = (byte) stream.read();
                    // cells holding 69 are selectable areas
                    if (cells[(row * 34) + column] == 69) {
                        CityPin pin;
                        (pin = new CityPin()).column = (byte) column;
                        pin.row = (byte) row;
                        // Pins are numbered in reading order: the third such cell gets areaId 821
                        // and areaNames[2], so areaNames needs one name for every such cell.
                        pin.areaId = (short) (pinCount + 819);
                        pin.name = StringTable.areaNames[pinCount];
                        pins.addElement(pin);
                        pinCount++;
                    }
                }
            }
            stream.close();
        } catch (IOException e) {
            // After a read failure the cells not yet read stay 0 and the pins found so far are
            // kept.
            e.printStackTrace();
        }
        // mapId -1 marks that no area is loaded, which handleCommand's action 52 checks.
        WorldState.mapId = -1;
        MapScreen.loaded = true;
        MapScreen.getInstance().setup(tiles, cells, pins, (byte) 34, 16 * Config.scale, new MenuItem("select", new MapSelectAction(this)));
        MapScreen.getInstance().tapListener = new MapTapAction(this);
        MapScreen.getInstance().state = 3;
        MapScreen.getInstance().show();
        Game.clearScreen();
    }

    /**
     * Three masked fields, the first one focused; "finish" hands them to PasswordChangeTask.
     */
    protected final void openPasswordForm() {
        InputField[] fields = new InputField[3];
        for (int i = 0; i < 3; i++) {
            fields[i] = new InputField();
            fields[i].setSecret(true);
        }
        fields[0].setFocused(true);
        MenuItem finishCommand = new MenuItem("finish", new PasswordChangeTask(this, fields));
        Dialog.getInstance().setup(fields, "change password", StringTable.passwordFields, finishCommand);
        Game.dialog = Dialog.getInstance();
    }

    /**
     * Checks run in order and a later failure overwrites an earlier one: an empty field sets its
     * index (0 to 2), fields 1 and 2 differing sets 2, and field 0 equal to field 1 sets 3, the
     * last of the four passwordErrors. Example: all three empty give 2, then 2 is kept because
     * the empty fields match, then 3, so message 3 shows.
     */
    public static boolean validatePasswords(InputField[] fields) {
        int error = -1;
        for (int i = 0; i < 3; i++) {
            if (fields[i].getText().equals("")) {
                error = i;
            }
        }
        if (!fields[1].getText().equals(fields[2].getText())) {
            error = 2;
        }
        if (fields[0].getText().equals(fields[1].getText())) {
            error = 3;
        }
        if (error != -1) {
            Game.showMessage(StringTable.passwordErrors[error]);
            return false;
        }
        return true;
    }

    /**
     * Stores the tile bytes and lists of an area reply. Height is length / width, so 600 bytes at
     * width 30 give 20 rows. If the house id differs from the current one, that id is requested as
     * an area; otherwise the hub is refreshed.
     */
    public static void loadArea(byte[] data, byte type, byte houseId, byte width, Image tileImage, short[] stock, Vector backItems, Vector frontItems) {
        shopStock = stock;
        Game.sceneState = 0;
        areaType = type;
        WorldState.backgroundItems = backItems;
        WorldState.foregroundItems = frontItems;
        InputStream stream = new ByteArrayInputStream(data);
        WorldState.tiles = new short[data.length];
        WorldState.mapWidth = width;
        WorldState.mapHeight = (short) (data.length / width);
        WorldState.tileImage = tileImage;
        if (tileImage != null) {
            int[] pixels = new int[4];
            // Reads a 2 by 2 pixel block with scan length 2; only the first pixel becomes the
            // background colour.
            tileImage.getRGB(pixels, 0, 2, 0, 0, 2, 2);
            WorldState.backgroundColor = pixels[0];
        }
        try {
            for (int i = 0; i < WorldState.tiles.length; i++) {
                // Each byte becomes a tile index from 0 to 255; read returns -1 past the end of
                // the stream.
                WorldState.tiles[i] = (short) stream.read();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (houseId != WorldState.houseId) {
            MessageSender.getInstance().requestArea(houseId);
        } else {
            Game.hub.refresh();
        }
    }

    /**
     * Exits only after the user confirms through ReturnToMenuTask.
     */
    public final void confirmExit() {
        Game.showConfirm("do you want to exit ?", new ReturnToMenuTask(this));
    }

    /**
     * Closes the connection, clears loader, login, friend and world state, and replaces the player
     * and stats with new objects; the old player's items are emptied first.
     */
    public static void resetGameState() {
        if (GameMidlet.player.items != null) {
            GameMidlet.player.items.removeAllElements();
        }
        WorldState.current = null;
        WorldState.tiles = null;
        WorldState.mapId = -1;
        NetworkConnection.getInstance().close();
        Loader.getInstance().reset();
        Loader.getInstance().clear();
        Platform.loggedIn = false;
        Platform.loginState = 0;
        FriendList.friends = null;
        WorldState.entities.removeAllElements();
        GameMidlet.player = new Player();
        GameMidlet.stats = new Stats();
        Game.pendingMessages.removeAllElements();
        Gallery.getInstance().selection = null;
    }

    /**
     * Commands 3 and 4 open the outfit picker on tab 0 or tab 1; command 2 visits the house of
     * targetId, 5 (Go home) the player's own; the account menu's 14 opens the shop of the avatar's
     * upgrades (category 5), 15 the password form.
     */
    public final void handleSubCommand(int command, int targetId) {
        switch (command) {
            case 0:
                AvatarService.getInstance().requestProfile(GameMidlet.player.id);
                Game.popScreen();
                break;
            case 1:
                HouseScreen.getInstance().open();
                break;
            case 2:
                MessageSender.getInstance().visitHouse(targetId);
                break;
            case 3:
                getInstance().showOutfitPicker(GameMidlet.player, 0);
                break;
            case 4:
                getInstance().showOutfitPicker(GameMidlet.player, 1);
                break;
            case 5:
                MessageSender.getInstance().requestArea(GameMidlet.player.homeId);
                break;
            case 14:
                showCategory("Upgrade store", 5);
                break;
            case 15:
                openPasswordForm();
                break;
        }
    }

    /**
     * A player who owns another home (homeId neither -1 nor houseType) goes straight to the house
     * screen; otherwise a two-row menu is shown.
     */
    public static void showHomeMenu(int houseType) {
        HouseScreen.getInstance().houseType = (byte) houseType;
        if (GameMidlet.player.homeId != houseType && GameMidlet.player.homeId != -1) {
            HouseScreen.getInstance().open();
            return;
        }
        Vector vector;
        (vector = new Vector()).addElement(new MenuItem("Go home", 5));
        vector.addElement(new MenuItem("Visit your friend house", 1));
        MenuManager.getInstance().show(vector, 2);
    }

    /**
     * pendingMode picks the tabs: 1 or 6 give Pants and Shirt by item types 10 and 20 in
     * categories 1 and 6; 2 or 7 give Eyes and Hair by types 40 and 50 in categories 2 and 7;
     * anything else gives one Gift tab.
     */
    private void showOutfitPicker(Player source, int tab) {
        (tempCompanion = new Player()).items = new Vector();
        tempCompanion.transform = 0;
        tempCompanion.gender = source.gender;
        tempCompanion.skin = source.skin;
        for (int i = 0; i < source.items.size(); i++) {
            ItemEntry entry = new ItemEntry();
            entry.itemId = ((ItemEntry) source.items.elementAt(i)).itemId;
            tempCompanion.addEntry(entry);
        }
        byte[] itemTypes = null;
        byte[] categories = new byte[2];
        // The Gift tab matches categories 3 and 8 only when pendingMode is 3; otherwise both
        // categories stay 0.
        if (pendingMode == 3) {
            categories[0] = 3;
            categories[1] = 8;
        }
        Vector[] tabs;
        String[] titles;
        byte[] counts;
        switch (pendingMode) {
            case 1:
            case 6:
                itemTypes = new byte[]{10, 20};
                (tabs = new Vector[2])[0] = new Vector();
                tabs[1] = new Vector();
                (titles = new String[2])[0] = "Pants";
                titles[1] = "Shirt";
                categories[0] = 1;
                categories[1] = 6;
                counts = new byte[2];
                break;
            case 2:
            case 7:
                itemTypes = new byte[]{40, 50};
                (tabs = new Vector[2])[0] = new Vector();
                tabs[1] = new Vector();
                (titles = new String[2])[0] = "Eyes ";
                titles[1] = "Hair ";
                counts = new byte[2];
                categories[0] = 2;
                categories[1] = 7;
                break;
            default:
                (tabs = new Vector[1])[0] = new Vector();
                (titles = new String[1])[0] = "Gift";
                counts = new byte[1];
                break;
        }
        for (int i = 0; i < ItemDb.items.length; i++) {
            if (ItemDb.items[i] != null && ItemDb.items[i].parentIndex != -2) {
                Sprite item;
                byte gender;
                if ((item = ItemDb.items[i]).parentIndex >= 0) {
                    gender = ((TileSprite) ItemDb.items[item.parentIndex]).gender;
                } else {
                    gender = ((TileSprite) item).gender;
                }
                // Same price, gender and parent filter as buildGiftMenu, but using the source
                // player's gender and the chosen categories.
                if (item != null && (item.prices[0] > 0 || item.prices[1] > 0) && (source.gender == gender || gender == 0) && (categories[0] == item.category || categories[1] == item.category) && item.parentIndex > -2) {
                    if (itemTypes != null) {
                        for (int t = 0; t < tabs.length; t++) {
                            if (itemTypes[t] == item.type) {
                                // counts keeps a separate position per tab: the second type 20
                                // item gets position 1 in the Shirt tab whatever was added to
                                // Pants.
                                byte position = counts[t];
                                tabs[t].addElement(new ItemDetailButton(this, "select", new ItemCallback(this, item), item, position));
                                counts[t] = (byte) (counts[t] + 1);
                            }
                        }
                    } else {
                        byte position = counts[0];
                        tabs[0].addElement(new ShopItemButton(this, "select", new ItemCallback(this, item), item, position));
                        counts[0] = (byte) (counts[0] + 1);
                    }
                }
            }
        }
        ItemPickerScreen.getInstance().show();
        // Preview mode is set before the tabs, and currentTab is chosen after setTabs so
        // updateScroll shows the requested tab.
        ItemPickerScreen.showBalance = true;
        ItemPickerScreen.getInstance().setTabs(titles, tabs, null);
        ItemPickerScreen.currentTab = tab;
        ItemPickerScreen.getInstance().updateScroll();
        Game.clearScreen();
    }

    /**
     * Copies the local player's item ids into the preview player. An entry of the same type as the
     * selection takes selected.id; if none matched, the selection is appended. Example: choosing a
     * type 20 item while wearing one replaces it, and choosing a type 40 item with none worn adds
     * it.
     */
    protected static void prepareCompanion(Sprite selected) {
        (tempCompanion = new Player()).transform = 0;
        tempCompanion.items = new Vector();
        int replaced = 0;
        for (int i = 0; i < GameMidlet.player.items.size(); i++) {
            ItemEntry entry;
            (entry = new ItemEntry()).itemId = ((ItemEntry) GameMidlet.player.items.elementAt(i)).itemId;
            Sprite worn;
            if ((worn = ItemDb.findItem(entry.itemId)).type == selected.type) {
                entry.itemId = selected.id;
                replaced = 1;
            }
            tempCompanion.addEntry(entry);
        }
        if (replaced == 0) {
            ItemEntry entry;
            (entry = new ItemEntry()).itemId = selected.id;
            tempCompanion.addEntry(entry);
        }
    }

    /**
     * The id must belong to a known item, as confirmItemUse reads its prices.
     */
    public static void showItemById(int itemId) {
        confirmItemUse(ItemDb.findItem((short) itemId));
    }

    /**
     * Shows both prices with a use callback and a detail callback for the item.
     */
    public static void confirmItemUse(Sprite item) {
        Game.showPurchase(item.prices[0], item.prices[1], new ItemUseCallback(item), new ItemUseCoinsCallback(item), null);
    }

    /**
     * Shows the message and updates money for currency 1 or coins for currency 2. Unless
     * parentIndex is -2, the item then replaces an entry of the same type, swaps the pet when one
     * exists, or is added as a new entry.
     */
    public static void applyItemEffect(short itemId, int amount, byte currency, String message) {
        Game.showMessage(message);
        if (currency == 1) {
            GameMidlet.player.setMoney(amount);
        } else if (currency == 2) {
            GameMidlet.player.setCoins(amount);
        }
        Sprite item;
        if ((item = ItemDb.findItem(itemId)).parentIndex != -2) {
            ItemEntry entry;
            if ((entry = ItemDb.findEntry(item.type, GameMidlet.player.items)) != null) {
                entry.itemId = itemId;
            } else if (item.type == -1 && GameMidlet.player.petId != -1) {
                GameMidlet.player.setPet(itemId);
                AvatarService.getInstance().refreshAvatar(GameMidlet.player.id);
            } else {
                GameMidlet.player.addEntry(new ItemEntry(itemId));
                GameMidlet.player.rebuildSprite();
            }
            GameMidlet.player.setAction(11);
            // A pet bought while none was held also runs updatePet and refreshes the avatar.
            if (item.type == -1 && GameMidlet.player.petId == -1) {
                GameMidlet.player.updatePet();
                AvatarService.getInstance().refreshAvatar(GameMidlet.player.id);
            }
        }
        GameMidlet.menuList = null;
    }

    /**
     * Rejoins the current area type and clears pendingMode.
     */
    public static void resetSpawn() {
        PacketSender.getInstance().joinArea(areaType, -1);
        pendingMode = -1;
    }

    /**
     * Same as sub-command 3: the outfit picker on its first tab.
     */
    public final void reopenHome() {
        handleSubCommand(3, -1);
    }

    /**
     * mapIndex picks the hub area from a 7-entry table, so it must be 0 to 6: index 3 uses 104.
     * Unlike enterArea it keeps the selection and the entities already present and only adds the
     * npc list.
     */
    public final void enterAreaList(byte mapIndex, Vector npcs, Vector backItems, Vector frontItems) {
        byte[] areaIds = {59, 60, 58, 104, 105, 101, 102};
        WorldState.backgroundItems = backItems;
        WorldState.foregroundItems = frontItems;
        Game.hub.setArea(areaIds[mapIndex]);
        if (backItems != null) {
            WorldState.refreshEntities();
        }
        for (int i = 0; i < npcs.size(); i++) {
            Entity entity;
            if ((entity = (Entity) npcs.elementAt(i)).kind == 0) {
                Player player;
                (player = (Player) entity).target.x = player.posX;
                player.target.y = player.posY;
                player.lastFacing = player.transform;
                player.rebuildSprite();
                if (player.id != GameMidlet.player.id) {
                    applyGender(player);
                    WorldState.addPlayer(player);
                }
            } else if (entity.kind == 5) {
                MapItem mapItem;
                (mapItem = (MapItem) entity).originX = mapItem.posX;
                mapItem.originY = mapItem.posY;
                WorldState.entities.addElement(mapItem);
            }
        }
        if (TravelState.traveling) {
            moveTo(TravelState.destination.x, TravelState.destination.y, GameMidlet.player.transform, GameMidlet.player.pathFlags);
        } else {
            GameMidlet.player.posY++;
            sendPosition();
        }
        setMood(GameMidlet.player.lastAction);
    }

    /**
     * Stores the code, sends the position, asks for area 8 and leaves this screen.
     */
    public static void openWorld(int code) {
        pendingCode = code;
        getInstance().sendPosition();
        MessageSender.getInstance().requestArea(8);
        Game.popScreen();
    }
}
