/*
 * A single shared instance takes each incoming Message, opens its reader and switches on
 * message.command. Commands decoded here read their fields in wire order, hand them straight to
 * the world, chat, friend-list or map screens, and return. The delegated groups call their
 * register() first and then pass on the whole message. The static read helpers share one format: a
 * count or length prefix, then that many fixed-layout fields. onDisconnected and onConnectFailed
 * report connection trouble, and HouseState.active, set by a successful login, decides whether a
 * session has to be torn down.
 */
package game;

import DS.main.GameCanvas;
import DS.main.GameMidlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/*
 * Receives what the connection reads and decodes every command into the screen it belongs to. The
 * world commands of others and the profile updates (82, 85-88, 91; 84 is the room's chess move) go to
 * handler (PacketHandler), resource blocks to BlockDataHandler and game-room commands to
 * MultiplayerHandler, each registered for them; any other command goes to the current packetHandler.
 */
public final class GameController {

    private static GameController instance;
    /**
     * Called for the PacketHandler group right after PacketHandler.register(); it receives the
     * whole message and decodes its body itself.
     */
    public MessageHandler handler;
    /**
     * Gets every command the switch does not return from; the block and multiplayer groups call
     * register() before it is used, and while it is null such commands are ignored.
     */
    public MessageHandler packetHandler;

    public static GameController getInstance() {
        if (instance == null) {
            instance = new GameController();
        }
        return instance;
    }

    /**
     * A command either returns from its case once fully decoded, or breaks or falls out of the
     * switch to reach packetHandler below; unlisted commands take that second path too. An
     * IOException from a short or malformed body only prints its trace, and the rest of that
     * message is dropped.
     */
    public final void onMessage(Message message) {
        try {
            DataInputStream in = message.reader();
            GameListener screen = CityScreen.getInstance();
            switch (message.command) {
                case 1:
                    onLogin(in);
                    return;
                case 5: // the hotline CallAction asked for; a connection made for the call alone ends
                    GameCanvas.endWaiting();
                    if (!HouseState.active) {
                        NetworkConnection.getInstance().clear();
                    }
                    new CallAction(new SupportScreen(in.readUTF())).run();
                    return;
                case 20:
                    GameMidlet.screenState = in.readInt();
                    TileMap.roomId = in.readByte();
                    // Only screen state 8 enters the city; any other state just records the state
                    // and the room id.
                    if (GameMidlet.screenState == 8) {
                        screen.enterCity();
                        // The outfit mode asked for on the way (setPendingAction) opens its picker
                        if (CityScreen.pendingAction != -1) {
                            CityScreen.getInstance().openOutfitMenu();
                            CityScreen.pendingAction = -1;
                        }
                    }
                    return;
                case 21: {
                    byte type = in.readByte();
                    byte roomId = in.readByte();
                    byte columns = in.readByte();
                    // Both byte blocks carry readBytes' unsigned-short length; a zero-length image
                    // block means no image and gives null instead of a decoded one.
                    byte[] tiles = readBytes(in);
                    byte[] png = readBytes(in);
                    Image image = png.length == 0 ? null : Resources.decode(png);
                    // Java evaluates arguments left to right, so readShorts and the two readItems
                    // calls consume the stream in exactly this order.
                    CityScreen.loadMapData(tiles, type, roomId, columns, image, readShorts(in), readItems(in), readItems(in));
                    return;
                }
                case 22: {
                    byte type = in.readByte();
                    byte index = in.readByte();
                    // Index -1 carries no position or contents, so the screen gets zero
                    // coordinates and null lists.
                    if (index == -1) {
                        screen.onMapJoined(type, index, (short) 0, (short) 0, null, null, null);
                    } else {
                        short x = in.readShort();
                        short y = in.readShort();
                        Vector entities = readEntities(message);
                        // The two item lists follow the entities, back layer first and front
                        // second, matching onMapJoined's parameters.
                        screen.onMapJoined(type, index, x, y, entities, readItems(in), readItems(in));
                    }
                    return;
                }
                case 23: {
                    byte mapIndex = in.readByte();
                    Vector entities = readEntities(message);
                    screen.applyMapUpdate(mapIndex, entities, readItems(in), readItems(in));
                    return;
                }
                case 24:
                    // The arguments are read left to right: short, int, byte, then UTF.
                    CityScreen.applyItemResult(in.readShort(), in.readInt(), in.readByte(), in.readUTF());
                    return;
                case 25: {
                    Entity entity = new Entity();
                    entity.id = in.readInt();
                    entity.setName(in.readUTF());
                    screen.showFriendRequest(entity, in.readUTF());
                    return;
                }
                case 26:
                    CityScreen.showError(in.readBoolean(), in.readUTF());
                    return;
                case 27:
                    CityScreen.friends = readEntries(in);
                    return;
                case 28:
                    ChatScreen.getInstance().receiveMessage(in.readInt(), in.readUTF(), in.readUTF());
                    return;
                case 29:
                    screen.applyPlayerInfo(in.readInt(), readStats(in));
                    return;
                case 30:
                    screen.showShop(in.readUTF(), in.readByte());
                    return;
                case 31: {
                    byte mode = in.readByte();
                    int category = in.readInt();
                    String title = in.readUTF();
                    short[] itemIds = readShorts(in);
                    int price = in.readInt();
                    screen.showItemList(mode, category, title, itemIds, price, readStrings(in), readStrings(in));
                    return;
                }
                case 32:
                    screen.showOptions(in.readInt(), in.readInt(), in.readUTF(), readStrings(in));
                    return;
                case 33:
                    screen.showHistory(readEntries(in));
                    return;
                case 34: {
                    Vector items = new Vector();
                    // The count is a signed byte, so a list holds at most 127 items; a count of
                    // zero or less adds none.
                    for (int n = in.readByte(); n > 0; n--) {
                        items.addElement(new WornItem(in.readShort()));
                    }
                    screen.setMenu(items);
                    return;
                }
                case 35: {
                    int playerId = in.readInt();
                    // The expression, one short field and the effect list all go to the same
                    // player id, in wire order.
                    CityScreen.setExpression(playerId, in.readByte());
                    CityScreen.setEntityField(playerId, in.readShort());
                    Vector effects = new Vector();
                    // Each short is boxed into an Integer so that it can be stored in a Vector.
                    for (int n = in.readByte(); n > 0; n--) {
                        effects.addElement(new Integer(in.readShort()));
                    }
                    CityScreen.setEntityList(playerId, effects);
                    return;
                }
                case 36: {
                    String key = in.readUTF();
                    byte[] data = readBytes(in);
                    // The data is cached first so that tryLoadCached finds it under the same key.
                    FriendListScreen.cache.put(key, data);
                    FriendListScreen.getInstance().tryLoadCached(key);
                    return;
                }
                case 37:
                    new MessageCallback(this, in.readUTF(), in.readUTF()).run();
                    return;
                case 38: {
                    int playerId = in.readInt();
                    // The local player is matched by id and everyone else is looked up on the map;
                    // stats are read either way, and a player not found gets no menu.
                    Entity entity = playerId == GameMidlet.player.id ? GameMidlet.player : TileMap.findEntity(playerId);
                    PlayerStats stats = readStats(in);
                    if (entity != null) {
                        screen.showPlayerMenu(entity, stats);
                    }
                    return;
                }
                case 40: {
                    byte kind = in.readByte();
                    Vector entries = new Vector();
                    for (int n = in.readByte(); n > 0; n--) {
                        ListEntry entry = new ListEntry();
                        entry.id = in.readInt();
                        entry.name = in.readUTF();
                        entries.addElement(entry);
                    }
                    // The list kind is handed to the callback that runs when an entry is selected.
                    GameScreen.getInstance().showEntries(entries, new SelectTargetCallback(this, kind));
                    return;
                }
                case 41:
                    CityScreen.addDecor(in.readByte(), in.readInt(), in.readShort(), in.readInt(), in.readShort(), in.readShort());
                    return;
                case 42:
                    CityScreen.setDecorValue(in.readInt(), in.readInt());
                    return;
                case 43:
                    readShopList(in);
                    return;
                case 44:
                    Production.start(in.readShort(), in.readInt());
                    return;
                case -21:
                    CityScreen.applyPurchase(in.readShort(), in.readInt());
                    return;
                case -22:
                    CityScreen.removeItem(in.readInt(), in.readInt());
                    return;
                case -38:
                    CityScreen.applyItemChange(in.readInt(), in.readShort());
                    return;
                case -69:
                case -68:
                case 51:
                case 53:
                case 54:
                case 55:
                case 57:
                case 58:
                case 59:
                case 60:
                case 82:
                case 85:
                case 86:
                case 87:
                case 88:
                case 91:
                    PacketHandler.register();
                    handler.handlePacket(message);
                    return;
                case -16:
                case -37:
                case -15:
                case -40:
                case -41:
                case -14:
                case -11: {
                    // packetHandler is saved before BlockDataHandler.register() and put back
                    // afterwards, so later commands reach the handler that was in use before the
                    // block.
                    MessageHandler current = packetHandler;
                    BlockDataHandler.register();
                    packetHandler.handlePacket(message);
                    packetHandler = current;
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
                    // break rather than return: after registration the message goes on to the
                    // packetHandler call below.
                    MultiplayerHandler.register();
                    break;
            }
            // Reached for the multiplayer group and for every unlisted command; with no handler
            // set they are ignored.
            if (packetHandler != null) {
                packetHandler.handlePacket(message);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Movement of another player (54): int id, short x, short y, byte facing, short step.
     */
    public static void process(Message message) throws IOException {
        DataInputStream in = message.reader();
        CityScreen.applyPlayerState(in.readInt(), in.readShort(), in.readShort(), in.readByte(), in.readShort());
    }

    /**
     * Chat line of a player on the map (55): int id, UTF text.
     */
    public static void processUpdate(Message message) throws IOException {
        DataInputStream in = message.reader();
        CityScreen.addSpeech(in.readInt(), in.readUTF());
    }

    /**
     * A refused login goes back to the start menu with the server's reason; an accepted one fills
     * the local player, and the server goes on with the scene to show.
     */
    private static void onLogin(DataInputStream in) throws IOException {
        // The waiting indicator is closed before the result is read, so it ends on refusal as well
        // as on acceptance.
        GameCanvas.endWaiting();
        if (!in.readBoolean()) {
            String error = in.readUTF();
            // On refusal nothing of the player changes and HouseState.active keeps its value.
            CityMenu.goBack();
            GameCanvas.showMessage(error);
            return;
        }
        Entity player = GameMidlet.player;
        player.id = in.readInt();
        player.setName(in.readUTF());
        player.gender = in.readByte();
        player.setCoins(in.readInt());
        player.setGold(in.readInt());
        player.homeStage = in.readShort();
        // refreshLook runs only after every worn part and the pet have been set from the stream.
        readLook(in, player);
        player.refreshLook();
        GameMidlet.stats = readStats(in);
        // Marks a live session: while it is true, command 5 keeps the connection open and a failed
        // connect is handled as a disconnect.
        HouseState.active = true;
    }

    /**
     * Worn items and pet of a player: byte n, n item ids, pet item id (-1 none).
     */
    static void readLook(DataInputStream in, Entity entity) throws IOException {
        for (int n = in.readByte(); n > 0; n--) {
            entity.addPart(new WornItem(in.readShort()));
        }
        // The pet short is always present on the wire; -1 leaves the entity's pet as it was.
        short petId = in.readShort();
        if (petId != -1) {
            entity.setPet(petId);
        }
    }

    public final void onDisconnected() {
        GameCanvas.endWaiting();
        CityScreen.resetSession();
        CityMenu.goBack();
        GameCanvas.showMessage("Connection lost.");
    }

    public final void onConnectFailed() {
        // With a session already logged in, a failed connect is handled like a lost connection and
        // resets it; otherwise only the first connect failed and there is nothing to reset.
        if (HouseState.active) {
            onDisconnected();
            return;
        }
        GameCanvas.endWaiting();
        GameCanvas.showMessage("Connection failed. Please, check GPRS/3G/Wifi again.");
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        // The length is an unsigned short, 0 to 65535; e.g. the prefix 00 03 reads 3 bytes.
        // readFully throws EOFException when the body is shorter, and onMessage catches it.
        byte[] data = new byte[in.readUnsignedShort()];
        in.readFully(data);
        return data;
    }

    private static short[] readShorts(DataInputStream in) throws IOException {
        // The count is a signed byte; e.g. a count of 2 reads two shorts, four bytes in all.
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

    /**
     * Level, health, energy, happiness, charm, wisdom.
     */
    private static PlayerStats readStats(DataInputStream in) throws IOException {
        PlayerStats stats = new PlayerStats();
        // Six shorts, twelve bytes, in this fixed order; the first lands in points and the last in
        // knowledge.
        stats.points = in.readShort();
        stats.health = in.readShort();
        stats.energy = in.readShort();
        stats.happiness = in.readShort();
        stats.charm = in.readShort();
        stats.knowledge = in.readShort();
        return stats;
    }

    /**
     * Players (kind 0, PacketHandler.readItem) and map objects (kind 5) of an area.
     */
    private static Vector readEntities(Message message) throws IOException {
        DataInputStream in = message.reader();
        Vector entities = new Vector();
        // The count is a short; each entry starts with a tag byte, 0 for a player read by
        // PacketHandler.readItem and any other value for a map object.
        for (int n = in.readShort(); n > 0; n--) {
            if (in.readByte() == 0) {
                entities.addElement(PacketHandler.readItem(message));
            } else {
                byte type = in.readByte();
                int id = in.readInt();
                // Map object layout after the tag: type byte, id int, a short and an int for the
                // constructor, then two shorts passed to setup together with the id.
                DecorObject decor = new DecorObject(type, in.readShort(), in.readInt());
                decor.setup(id, in.readShort(), in.readShort());
                entities.addElement(decor);
            }
        }
        return entities;
    }

    /**
     * Placed items of an area (short n; -1 = none sent, null): item id, x, y.
     */
    private static Vector readItems(DataInputStream in) throws IOException {
        short n = in.readShort();
        // Any negative count, not only -1, yields null; 0 yields an empty Vector; 2 reads two
        // triples, six shorts in all.
        if (n < 0) {
            return null;
        }
        Vector items = new Vector();
        for (; n > 0; n--) {
            // Each sprite is built with 0 as its last constructor argument.
            items.addElement(new TimedItemSprite(in.readShort(), in.readShort(), in.readShort(), 0));
        }
        return items;
    }

    /**
     * Rows of a player or people list: user id, icon id, text.
     */
    private static Vector readEntries(DataInputStream in) throws IOException {
        Vector entries = new Vector();
        // The count is a byte; each row is an int id, a short icon and a UTF text.
        for (int n = in.readByte(); n > 0; n--) {
            ItemData entry = new ItemData();
            entry.id = in.readInt();
            entry.iconId = in.readShort();
            entry.text = in.readUTF();
            entries.addElement(entry);
        }
        return entries;
    }

    /**
     * One of the shop lists: 0 catalogue entries, 1 goods, 2 gifts to send, 3 gifts received,
     * 4 item records.
     */
    private static void readShopList(DataInputStream in) throws IOException {
        // The list byte picks both the row layout and where the rows are stored; the row count is
        // a short.
        byte list = in.readByte();
        Vector rows = new Vector();
        for (int n = in.readShort(); n > 0; n--) {
            if (list == 0) {
                ShopEntry entry = new ShopEntry();
                entry.id = in.readInt();
                entry.category = in.readByte();
                entry.iconIndex = in.readShort();
                // Only the first slot of prices is filled from the wire.
                entry.prices[0] = in.readInt();
                entry.description = in.readUTF();
                rows.addElement(entry);
            } else if (list == 1) {
                ShopItem goods = new ShopItem();
                goods.id = in.readInt();
                goods.kind = in.readByte();
                goods.price = in.readInt();
                goods.altPrice = in.readInt();
                rows.addElement(goods);
            } else if (list < 4) {
                ItemSlot slot = new ItemSlot();
                slot.itemId = in.readInt();
                slot.kind = in.readByte();
                rows.addElement(slot);
            } else {
                ItemRecord record = new ItemRecord();
                record.pair[0] = in.readInt();
                record.pair[1] = in.readInt();
                record.typeA = in.readByte();
                record.typeC = in.readByte();
                record.value = in.readInt();
                record.nameText = in.readUTF();
                record.descriptionText = in.readUTF();
                rows.addElement(record);
            }
        }
        // Each list is replaced as a whole, so the rows of the last message for a list are the
        // ones kept.
        if (list == 0) {
            Resources.shopEntries = rows;
        } else if (list == 1) {
            Resources.shopItems = rows;
        } else if (list == 2) {
            ItemActions.slots = rows;
        } else if (list == 3) {
            ItemActions.basketSlots = rows;
        } else {
            Resources.records = rows;
        }
    }
}
