package game;

/*
 * True while CharacterScreen (character creation) is open, so that CityScreen.enterCity does not
 * open it a second time.
 */
public final class CreationState {
    public static boolean open;
}
