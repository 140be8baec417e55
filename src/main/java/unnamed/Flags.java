/*
 * Start-up state shared between the world screen and the character creation screen.
 */
package unnamed;

public final class Flags {

    /**
     * True while CharacterCreation is open, so that GameScreen.openCityMap does not open it a second
     * time.
     */
    public static boolean creatingCharacter;
}
