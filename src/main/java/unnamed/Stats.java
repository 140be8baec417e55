package unnamed;

/**
 * A player's stats as the server sends them; GameScreen.updateInfo floats the change of each one
 * over the local player before replacing GameMidlet.stats.
 */
public final class Stats {

    public int level;
    public int health;
    public int energy;
    public int happiness;
    public int charm;
    public int wisdom;
}
