package game;

/**
 * The mirror transform of sprites (Sprite.TRANS_MIRROR): the facing of an avatar that looks left.
 */
public final class Direction {

    public static final byte mirror = 2;
}
