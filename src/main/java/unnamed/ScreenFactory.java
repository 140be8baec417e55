package unnamed;

/*
 * The screen a game is played in: the room screen (MessageBox), made on first use. Klar klouk
 * (command 61 state 22) opens its lobby lists over it.
 */
final class ScreenFactory {
    static MenuScreen getMainScreen() {
        return MessageBox.getInstance();
    }
}
