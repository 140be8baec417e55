/*
 * Character creation, shown by GameScreen.openCityMap instead of the city map while the player's
 * gender is 0 (no character yet): a list of the genders of StringTable.genderNames. Each row holds
 * a CharacterCreation with the gender it picks (1 male, 2 female); picking one sends it to the
 * server and goes on to the city map. The singleton (gender 0) is the list's back action: it
 * closes the connection, and the account (made now) logs in when a world is picked again.
 */
package unnamed;

import java.util.Vector;

import main.Game;
import main.GameMidlet;

public final class CharacterCreation implements Action {

    private static CharacterCreation instance;

    private final byte gender;

    private CharacterCreation(byte gender) {
        this.gender = gender;
    }

    public static CharacterCreation getInstance() {
        if (instance == null) {
            instance = new CharacterCreation((byte) 0);
        }
        return instance;
    }

    /**
     * Opens the gender list; Flags.creatingCharacter stays set while it is open.
     */
    public final void show() {
        Flags.creatingCharacter = true;
        Vector rows = new Vector();
        for (int i = 0; i < StringTable.genderNames.length; i++) {
            rows.addElement(new MenuItem(StringTable.genderNames[i], new CharacterCreation((byte) (i + 1))));
        }
        Game.openDialog(new ListDialog("your character", rows, this));
    }

    public final void execute() {
        Flags.creatingCharacter = false;
        if (this.gender == 0) {
            NetworkConnection.getInstance().close();
            Session.getInstance().registering = false;
            return;
        }
        MessageSender.getInstance().sendGender(this.gender);
        GameMidlet.player.gender = this.gender;
        GameScreen.getInstance().openCityMap();
    }
}
