package unnamed;

/*
 * Sends the avatar requests: the local player's emotion or action, a player's companion state
 * and a player's profile.
 */
public final class AvatarService extends PacketBase {

    private static AvatarService instance;

    public static AvatarService getInstance() {
        if (instance == null) {
            instance = new AvatarService();
        }
        return instance;
    }

    /**
     * Values below 100 are emotions, 100 and up are action + 100.
     */
    public final void sendEmotion(int value) {
        startPacket((byte) 119);
        writeFlag((byte) value);
        endPacket();
    }

    public final void refreshAvatar(int playerId) {
        startPacket((byte) 120);
        writeId(playerId);
        endPacket();
    }

    public final void requestProfile(int playerId) {
        startPacket((byte) 121);
        writeId(playerId);
        endPacket();
    }
}
