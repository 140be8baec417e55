package game;

/**
 * Login state of the world: active while logged in; mode 0 lets an area join enter CityScreen,
 * any other mode becomes 2 and shows HouseScreen instead.
 */
public final class HouseState {

    public static boolean active;
    public static int mode;
}
