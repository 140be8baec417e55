package unnamed;

/*
 * Input mode of the game board: in state 0 sending the cursor shows the busy indicator until the
 * server answers.
 */
public final class Connection {

    public static int state;
}
