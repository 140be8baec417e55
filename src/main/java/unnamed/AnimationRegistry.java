package unnamed;

/**
 * Looks up the animation that follows a player among GameScreen.animations.
 */
public final class AnimationRegistry {

    public static Animation find(int playerId) {
        for (int i = 0; i < GameScreen.animations.size(); i++) {
            Animation animation = (Animation) GameScreen.animations.elementAt(i);
            if (animation.playerId == playerId) {
                return animation;
            }
        }
        return null;
    }
}
