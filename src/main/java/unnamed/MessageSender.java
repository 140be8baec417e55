/*
 * Each public request opens a message with a one-byte command code (100 to 114, or -101 to -108),
 * appends its payload through the PacketBase write helpers and queues it with endPacket. The
 * private helpers sendAccount, sendId, sendText and sendItemAction hold the layouts several
 * commands share. Every write goes to the message the last startPacket opened, so each request has
 * to run its start, writes and end before another request starts.
 */
package unnamed;

/*
 * Sends the account, navigation, chat and game-room requests. The answers come back through the Dispatcher.
 */
public final class MessageSender extends PacketBase {

    private static MessageSender instance;

    /**
     * Created on the first call; every later call returns the same sender.
     */
    public static MessageSender getInstance() {
        if (instance == null) {
            instance = new MessageSender();
        }
        return instance;
    }

    /**
     * Command, then two strings in that order; login, register and the password change all use
     * this layout, the change putting the old password in the name slot.
     */
    private void sendAccount(byte command, String name, String password) {
        startPacket(command);
        writeString(name);
        writeString(password);
        endPacket();
    }

    public final void login(String name, String password) {
        sendAccount((byte) 100, name, password);
    }

    public final void register(String name, String password) {
        sendAccount((byte) 101, name, password);
    }

    public final void sendGender(byte gender) {
        startPacket((byte) 102);
        writeFlag(gender);
        endPacket();
    }

    /**
     * Command then a four-byte id, the layout of the area, scene, house-visit and player-list
     * requests.
     */
    private void sendId(byte command, int id) {
        startPacket(command);
        writeId(id);
        endPacket();
    }

    public final void requestArea(int areaId) {
        sendId((byte) 103, areaId);
    }

    public final void requestCity(byte index) {
        startPacket((byte) 104);
        writeFlag(index);
        endPacket();
    }

    public final void requestScene(int sceneId) {
        sendId((byte) 105, sceneId);
    }

    public final void visitHouse(int playerId) {
        sendId((byte) 106, playerId);
    }

    public final void requestPlayers(int playerId) {
        sendId((byte) 107, playerId);
    }

    /**
     * Command, recipient id, then the text; chat, report and private message differ only in the
     * code.
     */
    private void sendText(byte command, int userId, String text) {
        startPacket(command);
        writeId(userId);
        writeString(text);
        endPacket();
    }

    public final void sendChat(int userId, String text) {
        sendText((byte) 108, userId, text);
    }

    public final void sendReport(int userId, String history) {
        sendText((byte) 109, userId, history);
    }

    public final void sendPrivateMessage(int userId, String text) {
        sendText((byte) 110, userId, text);
    }

    public final void sendPasswordChange(String oldPassword, String newPassword) {
        sendAccount((byte) 111, oldPassword, newPassword);
    }

    public final void send(byte sub, String text) {
        startPacket((byte) 112);
        writeFlag(sub);
        writeString(text);
        endPacket();
    }

    public final void joinRoom(int roomId, byte info, String text) {
        startPacket((byte) 113);
        writeId(roomId);
        writeFlag(info);
        writeString(text);
        endPacket();
    }

    public final void sendChoice(byte kind, int entryId) {
        startPacket((byte) 114);
        writeFlag(kind);
        writeId(entryId);
        endPacket();
    }

    /**
     * The game goes out as one byte, so only its low eight bits survive: 300 would be sent as 44.
     */
    public final void requestRooms(int game) {
        startPacket((byte) -106);
        writeFlag((byte) game);
        endPacket();
    }

    public final void requestTables(int game, int level) {
        startPacket((byte) -107);
        writeFlag((byte) game);
        writeFlag((byte) level);
        endPacket();
    }

    /**
     * The picked row of a server choice list (GameScreen.showItemChoices, mode other than 0).
     */
    public final void sendItemChoice(int category, int price, int index) {
        startPacket((byte) -108);
        writeId(category);
        writeId(price);
        writeFlag((byte) index);
        endPacket();
    }

    /**
     * The item id is cut to a short, so an id of 70000 arrives as 4464; the mode goes out as one
     * byte.
     */
    private void sendItemAction(byte command, int itemId, int mode) {
        startPacket(command);
        writeShortValue((short) itemId);
        writeFlag((byte) mode);
        endPacket();
    }

    /**
     * Mode 0 takes a worn item off into the container, 1 uses or wears a container item.
     */
    public final void sendItemCommand(int itemId, int mode) {
        sendItemAction((byte) -101, itemId, mode);
    }

    /**
     * Source 0 is a worn item, 1 a container item.
     */
    public final void removeItem(int itemId, int source) {
        sendItemAction((byte) -102, itemId, source);
    }

    /**
     * The answer is one byte, 1 for accept and 0 for refuse.
     */
    public final void answerFriend(int userId, boolean accept) {
        startPacket((byte) -103);
        writeId(userId);
        writeFlag((byte) (accept ? 1 : 0));
        endPacket();
    }

    public final void sendOption(int requestId, int targetId, int index) {
        startPacket((byte) -104);
        writeId(requestId);
        writeId(targetId);
        writeFlag((byte) index);
        endPacket();
    }

    /**
     * Code is the picked option's code of a server list, or -1 for "select".
     */
    public final void sendListChoice(int listId, int code, int index) {
        // A code of -1 goes out as the byte 0xFF; the row index is written as a short after it.
        startPacket((byte) -105);
        writeId(listId);
        writeFlag((byte) code);
        writeShortValue((short) index);
        endPacket();
    }
}
