package unnamed;

/*
 * Entry to the Diamond lobby (command 61 state 21): one room level, so its tables are listed at
 * once.
 */
final class Scores {
    static void refresh() {
        Navigator.setState(1);
    }
}
