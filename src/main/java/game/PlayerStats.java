package game;

/*
 * A player's stats as the server sends them (points is the level, knowledge the wisdom);
 * CityScreen.applyPlayerInfo floats the change of each one over the local player.
 */
public final class PlayerStats {

    public int points;
    public int health;
    public int energy;
    public int happiness;
    public int charm;
    public int knowledge;
}
