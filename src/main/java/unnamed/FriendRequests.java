package unnamed;

// Answers a friend request (the "Add friend" notice, or the friend picked in the friend list's
// selection mode). Accepting changes the friend list, so the cached list is dropped and fetched
// again on the next open.
public final class FriendRequests {

    private static FriendRequests instance;

    public static FriendRequests getInstance() {
        if (instance == null) {
            instance = new FriendRequests();
        }
        return instance;
    }

    public final void respond(int userId, boolean accept) {
        MessageSender.getInstance().answerFriend(userId, accept);
        if (accept) {
            FriendList.clearCache();
        }
    }
}
