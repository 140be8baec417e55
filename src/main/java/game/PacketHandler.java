/*
 * Dispatches incoming server messages by command byte. Each case reads its fields from
 * message.reader() in a fixed order, passes them to CityScreen, ProfileManager, GameController or
 * the local player, then returns. The read order in each case has to match the message layout,
 * since one misread field shifts every later one. Any exception during handling is caught and
 * printed, so a malformed message is dropped. Unlisted commands and 78 are ignored.
 */
package game;

import DS.main.GameCanvas;
import DS.main.GameMidlet;

import java.io.IOException;

public final class PacketHandler extends NetService implements MessageHandler {

    /**
     * Single shared instance, created on the first register call.
     */
    public static PacketHandler instance;

    public static void register() {
        if (instance == null) {
            instance = new PacketHandler();
        }
        // Assigned on every call, so calling register again reinstalls the same handler.
        GameController.getInstance().handler = instance;
    }

    public final void handlePacket(Message message) {
        try {
            switch (message.command) {
                default:
                    break;

                case -69:
                    // -69: shows a kick notice with a KickedAction attached.
                    GameCanvas.showMessage("You were kicked out.", new KickedAction(this));
                    return;

                case -68:
                    // -68: a byte user id followed by an int sender id.
                    byte userId = message.reader().readByte();
                    int senderId = message.reader().readInt();
                    CityScreen.getInstance().handleInvite(userId, senderId);
                    return;

                case 51:
                    // 51: one entity in the readItem layout.
                    Entity item = readItem(message);
                    CityScreen.getInstance().syncEntity(item);
                    return;

                case 55:
                    GameController.processUpdate(message);
                    return;

                case 57:
                    int targetId = message.reader().readInt();
                    byte action = message.reader().readByte();
                    CityScreen.getInstance();
                    CityScreen.applyOrder(targetId, action);
                    return;

                case 53:
                    int itemId = message.reader().readInt();
                    CityScreen.getInstance();
                    CityScreen.removePlayer(itemId);
                    return;

                case 60:
                    // 60: a signed byte count followed by that many bytes, widened to ints; a
                    // negative count makes the allocation throw, which ends in the catch below.
                    int size = message.reader().readByte();
                    int[] scores = new int[size];
                    for (int i = 0; i < size; i++) {
                        scores[i] = message.reader().readByte();
                    }
                    CityScreen.getInstance().setTileData(scores);
                    GameCanvas.closePopup();
                    return;

                case 58:
                    int x = message.reader().readInt();
                    int y = message.reader().readInt();
                    short nodeId = message.reader().readShort();
                    String attackerName = "";
                    // 58: the name string is present only when nodeId is -1; otherwise
                    // attackerName stays empty.
                    if (nodeId == -1) {
                        attackerName = message.reader().readUTF();
                    }
                    int damage = message.reader().readInt();
                    byte defenderName = message.reader().readByte();
                    CityScreen.getInstance().handleTradeResult(x, y, nodeId, attackerName, damage, defenderName);
                    return;

                case 54:
                    GameController.process(message);
                    return;

                case 59:
                    int mobId = message.reader().readInt();
                    int otherId = message.reader().readInt();
                    short kind = message.reader().readShort();
                    String buffer = "";
                    short extra = 0;
                    // 59: exactly one of the two follows, a UTF string when kind is -1 and a short
                    // in extra otherwise.
                    if (kind == -1) {
                        buffer = message.reader().readUTF();
                    } else {
                        extra = message.reader().readShort();
                    }
                    CityScreen.getInstance().handleTrade(mobId, otherId, kind, buffer, extra);
                    return;

                case 78:
                    return;

                case 82:
                    int displayLen = message.reader().readInt();
                    ProfileManager.getInstance().applyDisplay(displayLen);
                    return;

                case 84:
                    int bodyType = message.reader().readInt();
                    short bodyColor = message.reader().readShort();
                    ProfileManager.getInstance().applyBody(bodyType, bodyColor);
                    return;

                case 85:
                    int eyeType = message.reader().readInt();
                    ProfileManager.getInstance().applyEyes(eyeType);
                    return;

                case 86:
                    boolean authenticated = message.reader().readBoolean();
                    String authError = "";
                    // 86: the error string follows only when authentication failed.
                    if (!authenticated) {
                        authError = message.reader().readUTF();
                    }
                    ProfileManager.getInstance().onAuthResult(authenticated, authError);
                    return;

                case 87:
                    int outfitItem = message.reader().readInt();
                    byte outfitSlot = message.reader().readByte();
                    ProfileManager.getInstance();
                    ProfileManager.applyOutfit(outfitItem, outfitSlot);
                    return;

                case 88:
                    int twinkleIndex = message.reader().readInt();
                    byte twinkleDelay = message.reader().readByte();
                    byte twinkleInterval = message.reader().readByte();
                    int twinkleFrames = message.reader().readInt();
                    short twinkleTotal = message.reader().readShort();
                    ProfileManager.getInstance().applyTwinkle(twinkleIndex, twinkleDelay, twinkleInterval, twinkleFrames, twinkleTotal);
                    return;

                case 91:
                    int guid = message.reader().readInt();
                    short clanID = message.reader().readShort();
                    short clanName = message.reader().readShort();
                    // 91: count blobs follow, each a short length and then that many bytes.
                    int count = message.reader().readByte();
                    byte[][] clan = new byte[count][];
                    for (int i = 0; i < count; i++) {
                        short dataLen = message.reader().readShort();
                        clan[i] = new byte[dataLen];
                        message.reader().read(clan[i]);
                    }
                    ProfileManager.getInstance().applyClan(guid, clanID, clanName, clan);
                    return;

                case 92:
                    // 92: the busy-time short follows only when the flag is true; when it is
                    // false, the player's busyTime keeps its old value.
                    CityScreen.busy = message.reader().readBoolean();
                    if (CityScreen.busy) {
                        GameMidlet.player.busyTime = message.reader().readShort();
                    }
                    return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads one entity in order: int id, UTF name, a byte count of worn-item shorts, short x and
     * y, byte state, a health byte and short petId.
     */
    public static Entity readItem(Message message) throws IOException {
        Entity item;
        (item = new Entity()).id = message.reader().readInt();
        item.setName(message.reader().readUTF());
        byte len = message.reader().readByte();
        for (int i = 0; i < len; i++) {
            item.addPart(new WornItem(message.reader().readShort()));
        }
        item.x = message.reader().readShort();
        item.y = message.reader().readShort();
        item.state = message.reader().readByte();
        // The received byte is inverted: a 30 gives healthPercent 70.
        item.healthPercent = (byte) (100 - message.reader().readByte());
        item.petId = message.reader().readShort();
        return item;
    }
}
