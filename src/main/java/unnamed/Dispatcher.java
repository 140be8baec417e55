/*
 * Decodes each incoming Message by its command code: onMessage opens the payload with
 * message.reader(), reads its fields in wire order and hands them to GameScreen, ChatScreen,
 * MapScreen, FriendList or static stores. Most cases return after their call. Resource-block codes
 * briefly install ExtraPacketHandler and then restore the previous handler. Game-room codes
 * install GameMessageHandler and fall through to the shared delivery at the end, where any command
 * not decoded here goes to handler. The private read helpers decode the record layouts that
 * several commands share. Login, disconnection and failed connects all go back through
 * Session.goBack with a message.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.Game;
import main.GameMidlet;

/*
 * Listener of the connection: decodes every incoming command and calls the screen it belongs
 * to. Resource blocks go to ExtraPacketHandler and game-room commands to GameMessageHandler, each
 * registered as handler for them; any other unknown command goes to the current handler.
 */
public final class Dispatcher implements MessageListener {

    /**
     * Created lazily on the first getInstance() call and then reused for every later call.
     */
    private static Dispatcher instance;
    /**
     * Receives the commands the switch does not consume; the register() calls below are followed
     * by calls through this field, and the resource-block case puts its old value back afterwards.
     */
    public PacketHandler handler;

    public static Dispatcher getInstance() {
        if (instance == null) {
            instance = new Dispatcher();
        }
        return instance;
    }

    public final void onMessage(Message message) {
        try {
            // The payload is a plain stream, so each case must read its fields in exactly the
            // order the server wrote them; one skipped or extra read shifts every later field.
            DataInputStream in = message.reader();
            ResponseHandler screen = GameScreen.getInstance();
            switch (message.command) {
                case 1:
                    onLogin(in);
                    return;
                case 20:
                    // Only scene 8 opens the city map; any other scene id just stores the scene
                    // and house id.
                    GameMidlet.sceneId = in.readInt();
                    WorldState.houseId = in.readByte();
                    if (GameMidlet.sceneId == 8) {
                        screen.openCityMap();
                        // The outfit mode asked for on the way (requestMode) opens its picker
                        if (GameScreen.pendingMode != -1) {
                            GameScreen.getInstance().reopenHome();
                            // Cleared after reopening, so a later command 20 to scene 8 does not
                            // open the outfit picker again.
                            GameScreen.pendingMode = -1;
                        }
                    }
                    return;
                case 21: {
                    byte type = in.readByte();
                    byte houseId = in.readByte();
                    byte width = in.readByte();
                    byte[] tiles = readBytes(in);
                    byte[] png = readBytes(in);
                    // An empty image block (length 0) gives a null image, not a decode attempt.
                    Image image = png.length == 0 ? null : ItemDb.decode(png);
                    short[] stock = readShorts(in);
                    // Java evaluates arguments left to right, so the two readItems calls consume
                    // the two item lists in stream order as the last two arguments.
                    GameScreen.loadArea(tiles, type, houseId, width, image, stock, readItems(in), readItems(in));
                    return;
                }
                case 22: {
                    byte type = in.readByte();
                    byte index = in.readByte();
                    // Index -1 carries no position or lists, so enterArea gets zero coordinates
                    // and null lists.
                    if (index == -1) {
                        screen.enterArea(type, index, (short) 0, (short) 0, null, null, null);
                        return;
                    }
                    short x = in.readShort();
                    short y = in.readShort();
                    Vector npcs = readEntities(in);
                    // The position and the entity list are read into locals first; the two item
                    // lists are then read in argument order.
                    screen.enterArea(type, index, x, y, npcs, readItems(in), readItems(in));
                    return;
                }
                case 23: {
                    byte mapIndex = in.readByte();
                    Vector npcs = readEntities(in);
                    screen.enterAreaList(mapIndex, npcs, readItems(in), readItems(in));
                    return;
                }
                case 24:
                    GameScreen.applyItemEffect(in.readShort(), in.readInt(), in.readByte(), in.readUTF());
                    return;
                case 25: {
                    Player player = new Player();
                    player.id = in.readInt();
                    player.name = in.readUTF();
                    // The second string is read after the id and name and is passed as the
                    // request's text.
                    screen.requestFriendAdd(player, in.readUTF());
                    return;
                }
                case 26:
                    GameScreen.showAlert(in.readBoolean(), in.readUTF());
                    return;
                case 27:
                    GameScreen.playerList = readEntries(in);
                    return;
                case 28:
                    ChatScreen.getInstance().receiveMessage(in.readInt(), in.readUTF(), in.readUTF());
                    return;
                case 29:
                    screen.updateInfo(in.readInt(), readStats(in));
                    return;
                case 30:
                    screen.showCategory(in.readUTF(), in.readByte());
                    return;
                case 31: {
                    byte mode = in.readByte();
                    int category = in.readInt();
                    String title = in.readUTF();
                    short[] itemIds = readShorts(in);
                    int price = in.readInt();
                    screen.showItemChoices(mode, category, title, itemIds, price, readStrings(in), readStrings(in));
                    return;
                }
                case 32:
                    screen.showOptions(in.readInt(), in.readInt(), in.readUTF(), readStrings(in));
                    return;
                case 33:
                    screen.showHumanList(readEntries(in));
                    return;
                case 34: {
                    Vector items = new Vector();
                    // Counts here are signed bytes, so a list holds at most 127 entries; a zero or
                    // negative count leaves the list empty.
                    for (int n = in.readByte(); n > 0; n--) {
                        items.addElement(new ItemEntry(in.readShort()));
                    }
                    screen.setMenuList(items);
                    return;
                }
                case 35: {
                    int playerId = in.readInt();
                    // State and value are read in stream order and set before the effect list is
                    // built, so both are in place when setCompanionList runs.
                    GameScreen.setCompanionState(playerId, in.readByte());
                    GameScreen.setCompanionValue(playerId, in.readShort());
                    Vector effects = new Vector();
                    for (int n = in.readByte(); n > 0; n--) {
                        effects.addElement(new Integer(in.readShort()));
                    }
                    GameScreen.setCompanionList(playerId, effects);
                    return;
                }
                case 36: {
                    String key = in.readUTF();
                    byte[] data = readBytes(in);
                    // The block is cached under its key before loadList runs, so loadList can look
                    // it up by that key.
                    FriendList.cache.put(key, data);
                    FriendList.getInstance().loadList(key);
                    return;
                }
                case 37:
                    new ShowMessageTask(this, in.readUTF(), in.readUTF()).execute();
                    return;
                case 38: {
                    int playerId = in.readInt();
                    // The own id maps to the local player; any other id is looked up and may be
                    // null.
                    Player player = playerId == GameMidlet.player.id ? GameMidlet.player : WorldState.findPlayer(playerId);
                    Stats stats = readStats(in);
                    // The stats are read even when no player is found, so the stream is fully
                    // consumed; they are just dropped.
                    if (player != null) {
                        screen.showCompanionInfo(player, stats);
                    }
                    return;
                }
                case 40: {
                    byte kind = in.readByte();
                    Vector entries = new Vector();
                    for (int n = in.readByte(); n > 0; n--) {
                        Entry entry = new Entry();
                        entry.id = in.readInt();
                        entry.name = in.readUTF();
                        entries.addElement(entry);
                    }
                    // The list kind travels in the SelectEntryTask and is available when an entry
                    // is picked.
                    MapScreen.getInstance().showEntries(entries, new SelectEntryTask(this, kind));
                    return;
                }
                case 41:
                    GameScreen.addWorldItem(in.readByte(), in.readInt(), in.readShort(), in.readInt(), in.readShort(), in.readShort());
                    return;
                case 42:
                    GameScreen.updateWorldItem(in.readInt(), in.readInt());
                    return;
                case 43:
                    readShopList(in);
                    return;
                case 44:
                    Timers.start(in.readShort(), in.readInt());
                    return;
                case -69:
                    Game.showDialog("You were kicked out.", new ReturnToMenuTask(GameScreen.getInstance()));
                    return;
                case -68:
                    screen.onInvite(in.readByte(), in.readInt());
                    return;
                case 51:
                    screen.enterWithCompanion(readPlayer(in));
                    return;
                case 53:
                    GameScreen.removePlayer(in.readInt());
                    return;
                case 54:
                    GameScreen.onPlayerMoved(in.readInt(), in.readShort(), in.readShort(), in.readByte(), in.readShort());
                    return;
                case 55:
                    GameScreen.showChat(in.readInt(), in.readUTF());
                    return;
                case 57:
                    GameScreen.applyRemoteMood(in.readInt(), in.readByte());
                    return;
                case 58: {
                    int sender = in.readInt();
                    int receiver = in.readInt();
                    short itemId = in.readShort();
                    // An item id of -1 means a failure, and only then does an error string follow;
                    // otherwise the error is empty and the next field is read straight away.
                    String error = itemId == -1 ? in.readUTF() : "";
                    screen.onTradeResult(sender, receiver, itemId, error, in.readInt(), in.readByte());
                    return;
                }
                case 59: {
                    int sender = in.readInt();
                    int receiver = in.readInt();
                    short action = in.readShort();
                    // The trailing field depends on the action: -1 carries a string and passes 0
                    // as value, any other action carries a short value and an empty string.
                    if (action == -1) {
                        screen.handleTrade(sender, receiver, action, in.readUTF(), 0);
                    } else {
                        screen.handleTrade(sender, receiver, action, "", in.readShort());
                    }
                    return;
                }
                case 60: {
                    int[] values = new int[in.readByte()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = in.readByte();
                    }
                    screen.setSelectedItems(values);
                    return;
                }
                case -21:
                    GameScreen.buyItem(in.readShort(), in.readInt());
                    return;
                case -22:
                    GameScreen.removeItem(in.readInt(), in.readInt());
                    return;
                case -38:
                    GameScreen.handleItemUse(in.readInt(), in.readShort());
                    return;
                case -16:
                case -37:
                case -15:
                case -40:
                case -41:
                case -14:
                case -11: {
                    // The previous handler is saved, ExtraPacketHandler takes the block, and the
                    // saved handler is put back, so resource blocks never replace the handler that
                    // later commands reach.
                    PacketHandler current = this.handler;
                    ExtraPacketHandler.register();
                    this.handler.handlePacket(message);
                    this.handler = current;
                    return;
                }
                case 6:
                case 7:
                case 8:
                case 9:
                case 11:
                case 12:
                case 14:
                case 16:
                case 19:
                case 52:
                case 61:
                    // Falls out of the switch to the delivery below with GameMessageHandler
                    // installed; it stays the handler for later commands too.
                    GameMessageHandler.register();
                    break;
            }
            // With no handler installed, an undecoded command is dropped.
            if (this.handler != null) {
                this.handler.handlePacket(message);
            }
        } catch (IOException e) {
            // A stream that ends early or fails aborts the command here; calls made with fields
            // read before the failure stay in effect, as when command 35 sets the state and then
            // fails on the effect list.
            e.printStackTrace();
        }
    }

    /**
     * A refused login goes back to the start menu with the server's reason; an accepted one
     * fills the local player, and the server goes on with the scene to show.
     */
    private void onLogin(DataInputStream in) throws IOException {
        // The screen is cleared before either outcome, so both the refusal message and the
        // following scene start from an empty screen.
        Game.clearScreen();
        if (!in.readBoolean()) {
            String error = in.readUTF();
            // A refusal returns to the start menu first and then shows the server's reason.
            Session.getInstance().goBack();
            Game.showMessage(error);
            return;
        }
        Player player = GameMidlet.player;
        player.id = in.readInt();
        // Name, money and coins go through setters; id, gender and home id are stored directly.
        player.setName(in.readUTF());
        player.gender = in.readByte();
        player.setMoney(in.readInt());
        player.setCoins(in.readInt());
        player.homeId = in.readShort();
        readLook(in, player);
        GameMidlet.stats = readStats(in);
        // This flag makes onConnectFailed treat later connection failures as a lost connection.
        Platform.loggedIn = true;
    }

    public final void onDisconnected() {
        Game.clearScreen();
        // Game state is reset before going back, so nothing of the old session remains when the
        // player logs in again.
        GameScreen.resetGameState();
        Session.getInstance().goBack();
        Game.showMessage("Connection lost.");
    }

    public final void onConnectFailed() {
        // Once logged in, a failed connect is handled exactly like a lost connection; before login
        // it shows the network hint instead.
        if (Platform.loggedIn) {
            onDisconnected();
            return;
        }
        Game.clearScreen();
        Game.showMessage("Connection failed. Please, check GPRS/3G/Wifi again.");
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        // The length is an unsigned 16-bit value (0 to 65535); readFully throws an EOFException if
        // fewer bytes follow, which onMessage catches.
        byte[] data = new byte[in.readUnsignedShort()];
        in.readFully(data);
        return data;
    }

    private static short[] readShorts(DataInputStream in) throws IOException {
        // The length is a signed byte, so at most 127 values.
        short[] values = new short[in.readByte()];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readShort();
        }
        return values;
    }

    private static String[] readStrings(DataInputStream in) throws IOException {
        String[] values = new String[in.readByte()];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readUTF();
        }
        return values;
    }

    private static Stats readStats(DataInputStream in) throws IOException {
        // Six shorts in fixed order: level, health, energy, happiness, charm, wisdom.
        Stats stats = new Stats();
        stats.level = in.readShort();
        stats.health = in.readShort();
        stats.energy = in.readShort();
        stats.happiness = in.readShort();
        stats.charm = in.readShort();
        stats.wisdom = in.readShort();
        return stats;
    }

    /**
     * Worn items and pet of a player: byte n, n item ids, pet item id (-1 none).
     */
    private static void readLook(DataInputStream in, Player player) throws IOException {
        for (int n = in.readByte(); n > 0; n--) {
            player.addEntry(new ItemEntry(in.readShort()));
        }
        short petId = in.readShort();
        if (petId != -1) {
            player.setPet(petId);
        }
        // Rebuilt after the worn items and pet are set, so the sprite shows them.
        player.rebuildSprite();
    }

    /**
     * A player record (51 and the areas' players): id, name, worn item ids, x, y, status byte,
     * 100 - the pet's health, pet item id (-1 none).
     */
    private static Player readPlayer(DataInputStream in) throws IOException {
        Player player = new Player();
        player.id = in.readInt();
        player.name = in.readUTF();
        for (int n = in.readByte(); n > 0; n--) {
            player.addEntry(new ItemEntry(in.readShort()));
        }
        player.posX = in.readShort();
        player.posY = in.readShort();
        player.rank = in.readByte();
        // The wire byte is subtracted from 100: a byte of 30 gives energy 70.
        player.energy = 100 - in.readByte();
        // Stored as sent, -1 included, while readLook calls setPet only for a value other than -1.
        player.petId = in.readShort();
        return player;
    }

    /**
     * Players (kind 0) and map items (kind 5) of an area.
     */
    private static Vector readEntities(DataInputStream in) throws IOException {
        Vector entities = new Vector();
        for (int n = in.readShort(); n > 0; n--) {
            // A kind byte of 0 reads a player; any other value is read as a map item.
            if (in.readByte() == 0) {
                entities.addElement(readPlayer(in));
            } else {
                byte type = in.readByte();
                int objectId = in.readInt();
                // The map item's fields come in the order type, object id, short, int, then the
                // two shorts passed to place.
                MapItem item = new MapItem(type, in.readShort(), in.readInt());
                item.place(objectId, in.readShort(), in.readShort());
                entities.addElement(item);
            }
        }
        return entities;
    }

    /**
     * Placed items of an area; a count of -1 means none are sent (null).
     */
    private static Vector readItems(DataInputStream in) throws IOException {
        short n = in.readShort();
        // Any negative count yields null, while 0 yields an empty vector, so callers can tell "not
        // sent" from "none".
        if (n < 0) {
            return null;
        }
        Vector items = new Vector();
        for (; n > 0; n--) {
            // Each item is three shorts, built into a BadgeSprite with a last argument of 0.
            items.addElement(new BadgeSprite(in.readShort(), in.readShort(), in.readShort(), 0));
        }
        return items;
    }

    /**
     * Rows of a player or people list: user id, icon id and text.
     */
    private static Vector readEntries(DataInputStream in) throws IOException {
        Vector entries = new Vector();
        for (int n = in.readByte(); n > 0; n--) {
            TextEntry entry = new TextEntry();
            entry.id = in.readInt();
            entry.iconId = in.readShort();
            entry.text = in.readUTF();
            entries.addElement(entry);
        }
        return entries;
    }

    /**
     * One of the shop lists: 0 catalogue entries, 1 goods, 2 gifts to send, 3 received gifts,
     * 4 item records.
     */
    private static void readShopList(DataInputStream in) throws IOException {
        byte list = in.readByte();
        Vector rows = new Vector();
        // Shop lists use a short count, unlike the byte counts of the other lists.
        for (int n = in.readShort(); n > 0; n--) {
            if (list == 0) {
                ShopEntry entry = new ShopEntry();
                entry.id = in.readInt();
                entry.category = in.readByte();
                entry.iconId = in.readShort();
                entry.price = in.readInt();
                entry.description = in.readUTF();
                rows.addElement(entry);
            } else if (list == 1) {
                Goods goods = new Goods();
                goods.id = in.readInt();
                goods.kind = in.readByte();
                goods.price = in.readInt();
                goods.altPrice = in.readInt();
                rows.addElement(goods);
            } else if (list < 4) {
                GiftEntry gift = new GiftEntry();
                gift.id = in.readInt();
                gift.kind = in.readByte();
                rows.addElement(gift);
            } else {
                ItemData item = new ItemData();
                item.ids[0] = in.readInt();
                item.ids[1] = in.readInt();
                item.categoryId = in.readByte();
                item.kind = in.readByte();
                item.price = in.readInt();
                item.displayName = in.readUTF();
                item.description = in.readUTF();
                rows.addElement(item);
            }
        }
        // Each list replaces the whole stored vector; nothing is merged with what was held before.
        switch (list) {
            case 0:
                ItemDb.shopEntries = rows;
                break;
            case 1:
                ItemDb.goodsList = rows;
                break;
            case 2:
                ShopManager.giftList = rows;
                break;
            case 3:
                ShopManager.receivedGifts = rows;
                break;
            default:
                ItemDb.itemList = rows;
                break;
        }
    }
}
