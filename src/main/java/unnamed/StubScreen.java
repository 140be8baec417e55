/*
 * Declares a final Sprite subclass that adds no members of its own.
 */
package unnamed;

public final class StubScreen extends Sprite {
}
