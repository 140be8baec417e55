package game;

// Answers a friend request (the "Add friend" notice, or the friend list's pick in selection mode).
// Accepting changes the friend list, so the cached list is dropped and fetched again on the next open.
public final class ProfileScreen {

    private static final ProfileScreen instance = new ProfileScreen();

    public static ProfileScreen getInstance() {
        return instance;
    }

    public final void open(int id, boolean accept) {
        MessageSender.getInstance().answerFriend(id, accept);
        if (accept) {
            FriendListScreen.clearCache();
        }
    }
}
