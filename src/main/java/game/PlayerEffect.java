package game;

/**
 * Looks up the effect that follows an avatar among CityScreen.effects.
 */
public final class PlayerEffect {

    public static Effect find(int playerId) {
        for (int i = 0; i < CityScreen.effects.size(); i++) {
            Effect effect = (Effect) CityScreen.effects.elementAt(i);
            if (effect.playerId == playerId) {
                return effect;
            }
        }
        return null;
    }
}
