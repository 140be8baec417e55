package game;

/**
 * Base of the animated effects that live in TileMap's effect lists and leave them when they end.
 */
public abstract class EffectObject extends GameObject {
}
