package unnamed;

/*
 * Ends the wait shown when a game's lobby is entered (command 61): hide() asks for the room levels
 * of the game, whose answer (command 6) fills the Lobby and takes the wait indicator down.
 */
final class Progress {
    private static Progress instance;

    static Progress getInstance() {
        if (instance == null) {
            instance = new Progress();
        }
        return instance;
    }

    final void hide() {
        MessageSender.getInstance().requestRooms(GameScreen.sceneMode);
    }
}
