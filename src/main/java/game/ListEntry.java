package game;

// One choice of a server-sent list (GameScreen.entries, shown with its name); SelectTargetCallback
// sends the picked one's id.
public final class ListEntry {
    public int id;
    public String name;
}
