package unnamed;

/*
 * Asks for the room levels of the game whose lobby is entered (command 61); the answer (command 6)
 * fills the Lobby and takes down the wait shown meanwhile.
 */
final class RoomLevelRequest {
    private static RoomLevelRequest instance;

    static RoomLevelRequest getInstance() {
        if (instance == null) {
            instance = new RoomLevelRequest();
        }
        return instance;
    }

    final void send() {
        MessageSender.getInstance().requestRooms(GameScreen.sceneMode);
    }
}
