package game;

import DS.main.GameCanvas;
import DS.main.GameMidlet;

import java.util.Vector;

/*
 * Character creation, shown by CityScreen.enterCity instead of the city map while the player's
 * gender is 0: a list of Labels.genders. Each row holds a CharacterScreen with the gender it picks
 * (1 male, 2 female); picking one sends it to the server and goes on to the city map. The singleton
 * (gender 0) is the list's back action: it closes the connection, and the account (made now) logs in
 * when a world is picked again.
 */
public final class CharacterScreen implements Action {
    private static CharacterScreen instance;
    private final byte gender;

    private CharacterScreen(byte gender) {
        this.gender = gender;
    }

    public static CharacterScreen getInstance() {
        if (instance == null) {
            instance = new CharacterScreen((byte) 0);
        }
        return instance;
    }

    public final void show() {
        CreationState.open = true;
        Vector rows = new Vector();
        for (int i = 0; i < Labels.genders.length; i++) {
            rows.addElement(new MenuItem(Labels.genders[i], new CharacterScreen((byte) (i + 1))));
        }
        GameCanvas.openDialog(new ListDialog("your character", rows, this));
    }

    public final void run() {
        CreationState.open = false;
        if (this.gender != 0) {
            MessageSender.getInstance().sendGender(this.gender);
            GameMidlet.player.gender = this.gender;
            CityScreen.getInstance().enterCity();
        } else {
            NetworkConnection.getInstance().clear();
            CityMenu.registering = false;
        }
    }
}
