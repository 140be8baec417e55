package unnamed;

/**
 * A selectable area on the city map: its cell, area id (819 + its number in reading order) and
 * name.
 */
public final class CityPin {

    public byte column;
    public byte row;
    public short areaId;
    public String name;
}
