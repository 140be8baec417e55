package unnamed;

/*
 * One line of a list: an icon id, a label, a text and its pixel width, plus the side-scroll
 * offset used when the text is wider than its row (rank rows, player rows, picker descriptions).
 */
public final class TextEntry {
    public short iconId;
    public String label;
    public String text;
    public int textWidth;
    // 0 = the entry is listed.
    public int status;
    // User id of a person in a server-sent list, -1 when none.
    public int id = -1;
    // Side-scroll offset; negative values are the pause before the text starts moving.
    public int offset = -20;

    public TextEntry() {
    }

    public TextEntry(String text, int textWidth) {
        this.text = text;
        this.textWidth = textWidth;
    }

    // Moves the text two pixels left; once its end has come into a row maxWidth wide it starts over.
    public final void update(int maxWidth) {
        this.offset += 2;
        if (this.offset > this.textWidth - maxWidth) {
            this.offset = -20;
        }
    }
}
