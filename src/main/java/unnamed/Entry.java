package unnamed;

/*
 * One choice of a server-sent list (MapScreen.entries, shown with its name); SelectEntryTask sends
 * the picked one's id.
 */
public final class Entry {
    public int id;
    public String name;
}
