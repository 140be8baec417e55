package unnamed;

/*
 * The drawRegion transform that turns a sprite to face the other way.
 */
public final class SpriteTransform {

    public static final byte MIRROR = (byte) javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
}
