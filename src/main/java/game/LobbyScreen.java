/*
 * Declares an Item subclass that adds no members.
 */
package game;

public final class LobbyScreen extends Item
{
}
