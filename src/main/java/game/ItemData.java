package game;

/*
 * One line of a list: an icon id, a title, a text and its pixel width, plus the side-scroll offset
 * used when the text is wider than its row (player and people rows, ranking rows, item descriptions).
 */
public final class ItemData {
    // User id of a person in a server-sent list, -1 when none.
    public int id = -1;
    public short iconId;
    public String title;
    public String text;
    public int width;
    // 0 = the entry is listed.
    public int status;
    // Side-scroll offset; negative values are the pause before the text starts moving.
    public int offset = -20;

    public ItemData() {
    }

    public ItemData(String text, int width) {
        this.text = text;
        this.width = width;
    }

    // Moves the text two pixels left; once its end has come into a row maxWidth wide it starts over.
    public final void scroll(int maxWidth) {
        offset += 2;
        if (offset > width - maxWidth) {
            offset = -20;
        }
    }
}
