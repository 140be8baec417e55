package game;

/*
 * OK of "You were kicked out." (command -69): the session ends and the start menu comes back.
 */
final class KickedAction implements Action {
    KickedAction(PacketHandler handler) {
    }

    public final void run() {
        CityScreen.resetSession();
        CityMenu.goBack();
    }
}
