package game;

/*
 * Avatar requests: the local player's emotion or pose, a player's pet state and a profile.
 */
public final class AvatarService extends NetService {

    private static AvatarService instance;

    public static AvatarService getInstance() {
        if (instance == null) {
            instance = new AvatarService();
        }
        return instance;
    }

    /**
     * Values below 100 are emotions, 100 and up a pose + 100.
     */
    public final void sendAnimation(int value) {
        beginMessage((byte) 119);
        writeByte((byte) value);
        sendMessage();
    }

    public final void refreshAvatar(int playerId) {
        beginMessage((byte) 120);
        writeInt(playerId);
        sendMessage();
    }

    public final void requestAvatar(int playerId) {
        beginMessage((byte) 121);
        writeInt(playerId);
        sendMessage();
    }
}
