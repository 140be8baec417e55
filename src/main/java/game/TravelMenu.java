package game;

/**
 * The menu of destination maps whose rows run a TravelAction each.
 */
final class TravelMenu {
}
