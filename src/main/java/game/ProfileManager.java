package game;

import DS.main.GameCanvas;
import DS.main.GameMidlet;

/**
 * Profile updates of the world handler (PacketHandler 82, 84-88, 91): the local player's worn
 * items (body parts of slots 30 face, 40 eyes, 50 hair, or any outfit slot), its farm account,
 * an effect played over an avatar and the answer to an authentication. No copy-A screen shows a
 * clan, so a clan record is dropped.
 */
public final class ProfileManager {

    private static ProfileManager instance;

    public static ProfileManager getInstance() {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    /** The farm account, as CityScreen.farmAccountText shows it. */
    public final void applyDisplay(int coins) {
        GameMidlet.player.money[1] = coins;
    }

    public final void applyBody(int slot, short itemId) {
        applyOutfit(itemId, (byte) slot);
    }

    public final void applyEyes(int itemId) {
        applyOutfit(itemId, (byte) 40);
    }

    public final void onAuthResult(boolean ok, String error) {
        GameCanvas.endWaiting();
        if (!ok) {
            GameCanvas.showMessage(error);
        }
    }

    /** The local player takes off what it wears in the slot and puts the item on (-1 none). */
    public static void applyOutfit(int itemId, byte slot) {
        Entity player = GameMidlet.player;
        WornItem worn = Resources.findBySlot(slot, player.parts);
        if (worn != null) {
            player.parts.removeElement(worn);
        }
        if (itemId != -1) {
            player.addPart(new WornItem((short) itemId));
        }
        player.refreshLook();
    }

    /** Effect animation effectId over avatar playerId (-1: at the map spot) at (x, y), for frames. */
    public final void applyTwinkle(int playerId, byte x, byte y, int frames, short effectId) {
        CityScreen.effects.addElement(new Effect(effectId, playerId, x, y, frames));
    }

    public final void applyClan(int playerId, short clanId, short nameId, byte[][] data) {
    }
}
