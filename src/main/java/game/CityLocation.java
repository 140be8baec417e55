package game;

/**
 * A city on the city map: its cell, area id (819 + its number in reading order) and name.
 */
public final class CityLocation {

    public byte col;
    public byte row;
    public short id;
    public String name;
}
