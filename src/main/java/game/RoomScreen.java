package game;

/*
 * The screen a game is played in: the room screen (GameState), made on first use. Klar klouk
 * (command 61 state 22) opens its lobby lists over it.
 */
final class RoomScreen {
    static Screen getInstance() {
        return GameState.getInstance();
    }
}
