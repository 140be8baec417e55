package game;

/*
 * Input mode of the world: in mode 0 the area request (command 50) shows the busy indicator until
 * the server answers.
 */
public final class InputState {

    public static int mode;
}
