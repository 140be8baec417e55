package game;

/*
 * Sends the account, navigation, chat, item and game-room requests; the answers come back through
 * GameController.
 */
public final class MessageSender extends NetService {

    private static MessageSender instance;

    public static MessageSender getInstance() {
        if (instance == null) {
            instance = new MessageSender();
        }
        return instance;
    }

    private void sendTexts(byte command, String first, String second) {
        beginMessage(command);
        writeText(first);
        writeText(second);
        sendMessage();
    }

    public final void login(String name, String password) {
        sendTexts((byte) 100, name, password);
    }

    public final void register(String name, String password) {
        sendTexts((byte) 101, name, password);
    }

    public final void sendPair(String oldPassword, String newPassword) {
        sendTexts((byte) 111, oldPassword, newPassword);
    }

    private void sendByte(byte command, int value) {
        beginMessage(command);
        writeByte((byte) value);
        sendMessage();
    }

    public final void sendGender(byte gender) {
        sendByte((byte) 102, gender);
    }

    public final void requestCityList(byte index) {
        sendByte((byte) 104, index);
    }

    public final void requestRooms(int game) {
        sendByte((byte) -106, game);
    }

    public final void requestTables(int game, int level) {
        beginMessage((byte) -107);
        writeByte((byte) game);
        writeByte((byte) level);
        sendMessage();
    }

    private void sendId(byte command, int id) {
        beginMessage(command);
        writeInt(id);
        sendMessage();
    }

    // Scene 8 (city), 9, 11 or a house id.
    public final void joinMap(int sceneId) {
        sendId((byte) 103, sceneId);
    }

    public final void requestStage(int sceneId) {
        sendId((byte) 105, sceneId);
    }

    public final void viewPlayer(int playerId) {
        sendId((byte) 106, playerId);
    }

    public final void requestProfile(int playerId) {
        sendId((byte) 107, playerId);
    }

    private void sendText(byte command, int userId, String text) {
        beginMessage(command);
        writeInt(userId);
        writeText(text);
        sendMessage();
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

    // Room request sub (1 leave, 2 chat, 6 start/resign, 7 chess over) with its text.
    public final void send(byte sub, String text) {
        beginMessage((byte) 112);
        writeByte(sub);
        writeText(text);
        sendMessage();
    }

    // Command cmd alone, or with text when not null (CallAction's 5, the support call).
    public final void sendCommand(byte command, String text) {
        beginMessage(command);
        if (text != null) {
            writeText(text);
        }
        sendMessage();
    }

    // Sits down at table tableId of the given level (ConfirmCallback).
    public final void sendInput(int tableId, byte level, String text) {
        beginMessage((byte) 113);
        writeInt(tableId);
        writeByte(level);
        writeText(text);
        sendMessage();
    }

    // The row picked of a server list of kind (message 40).
    public final void sendSelection(byte kind, int entryId) {
        beginMessage((byte) 114);
        writeByte(kind);
        writeInt(entryId);
        sendMessage();
    }

    private void sendItem(byte command, int itemId, int mode) {
        beginMessage(command);
        writeShort((short) itemId);
        writeByte((byte) mode);
        sendMessage();
    }

    // Mode (the inventory slot) 0 takes a worn item off into the container, 1 uses, 2 adds to the
    // basket, 3 sends to the inventory.
    public final void sendItemCommand(int itemId, byte mode) {
        sendItem((byte) -101, itemId, mode);
    }

    // Slot 2 (toBasket 1) or 3 (toBasket 0) of sendItemCommand; index is not sent.
    public final void sendItemCount(int toBasket, int index, int itemId) {
        sendItem((byte) -101, itemId, 3 - toBasket);
    }

    // Source 0 is a worn item, 1 a container item.
    public final void removeItem(int itemId, int source) {
        sendItem((byte) -102, itemId, source);
    }

    public final void answerFriend(int userId, boolean accept) {
        beginMessage((byte) -103);
        writeInt(userId);
        writeByte((byte) (accept ? 1 : 0));
        sendMessage();
    }

    public final void sendOption(int requestId, int targetId, int index) {
        beginMessage((byte) -104);
        writeInt(requestId);
        writeInt(targetId);
        writeByte((byte) index);
        sendMessage();
    }

    // Code is the picked option's code of a server list, or -1 for "select".
    public final void sendListChoice(int listId, int code, int index) {
        beginMessage((byte) -105);
        writeInt(listId);
        writeByte((byte) code);
        writeShort((short) index);
        sendMessage();
    }

    // The picked row of a server choice list (CityScreen.showItemList, mode other than 0).
    public final void sendItemChoice(int category, int price, int index) {
        beginMessage((byte) -108);
        writeInt(category);
        writeInt(price);
        writeByte((byte) index);
        sendMessage();
    }
}
