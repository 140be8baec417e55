package game;

/*
 * Ends the wait shown when a game's lobby is entered (command 61): flush() asks for the room levels
 * of the game picked in the world, whose answer (command 6) fills the lobby and takes the wait down.
 */
final class RequestQueue {
    private static RequestQueue instance;

    static RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    final void flush() {
        MessageSender.getInstance().requestRooms(CityScreen.actionType);
    }
}
