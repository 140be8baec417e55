package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

// One tab of the chat window: a conversation with userId (-1 the message tab, -2 a notice such as
// "Add friend") and its history. The last MAX_LINES lines are kept; they are wrapped to the tab's
// width into rows, shown with the newest at the bottom, and keys or a drag scroll back through
// them. An important notice is written in the title font.
public final class ChatTab {

    static final int MAX_LINES = 50;
    // Painted scroll (pixels back from the newest row) of the tab on screen; it eases towards the
    // tab's own scroll and starts from startScrollY on a tab switch.
    public static int scrollY;
    public static final int startScrollY = 0;

    public String title;
    public int userId;
    public boolean unread;
    public boolean hasInput;
    public boolean important;
    public MenuItem chatCommand;
    public MenuItem inputCommand;
    public String draftText = "";
    public int offsetY;
    public Vector lines = new Vector();
    Vector rows = new Vector();
    private int width;
    private int viewHeight;
    private int scroll;
    private int dragStart;

    public ChatTab(String title, int userId, MenuItem chatCommand, MenuItem inputCommand, boolean hasInput) {
        this.title = title;
        this.userId = userId;
        this.chatCommand = chatCommand;
        this.inputCommand = inputCommand;
        this.hasInput = hasInput;
    }

    // Fits the text area to the chat window and wraps the history again.
    public final void layout() {
        width = ChatLayout.getInstance().width - 10;
        viewHeight = ChatLayout.getInstance().height - ChatLayout.titleHeight - offsetY - (hasInput ? ChatScreen.inputBar.height + 12 : 6);
        wrap();
    }

    public final void addLine(String line) {
        lines.addElement(line);
        if (lines.size() > MAX_LINES) {
            lines.removeElementAt(0);
        }
        wrap();
    }

    public final void addMessage(String name, String text) {
        addLine(name + ": " + text);
    }

    // The text of a notice, replacing what it held.
    public final void setMessage(String message) {
        lines.removeAllElements();
        addLine(message);
    }

    public final void resetScroll() {
        scroll = 0;
    }

    // Keys up/down scroll a tab without input bar (there the digits type text); a drag scrolls any.
    public final void update() {
        if (!hasInput && Game.isKeyPressed(2)) {
            scroll += Config.lineHeight;
        } else if (!hasInput && Game.isKeyPressed(8)) {
            scroll -= Config.lineHeight;
        }
        if (Game.pointerPressed) {
            dragStart = scroll;
        }
        if (Game.pointerDragged) {
            scroll = dragStart + Game.getDragY();
        }
        int max = rows.size() * Config.lineHeight - viewHeight;
        if (scroll > max) {
            scroll = max;
        }
        if (scroll < 0) {
            scroll = 0;
        }
        // half the distance each frame, at least one pixel
        if (scrollY != scroll) {
            scrollY += (scroll - scrollY) / 2 + (scroll > scrollY ? 1 : -1);
        }
    }

    public final void paint(Graphics g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(0, offsetY, width + 10, viewHeight);
        int y = offsetY + scrollY + Math.min(0, viewHeight - rows.size() * Config.lineHeight);
        for (int i = 0; i < rows.size(); i++, y += Config.lineHeight) {
            if (y + Config.lineHeight > offsetY && y < offsetY + viewHeight) {
                (important ? Game.titleFont : Game.textFont).drawString(g, (String) rows.elementAt(i), 5, y, 0);
            }
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    // Breaks every line into rows no wider than the text area, at spaces where it can, else inside
    // a word. Nothing is wrapped before the first layout.
    private void wrap() {
        rows.removeAllElements();
        for (int n = 0; n < lines.size() && width > 0; n++) {
            String text = (String) lines.elementAt(n);
            int start = 0;
            while (start < text.length()) {
                int end = text.length();
                while (end > start + 1 && (important ? Game.titleFont : Game.textFont).stringWidth(text.substring(start, end)) > width) {
                    int space = text.lastIndexOf(' ', end - 1);
                    end = space > start ? space : end - 1;
                }
                rows.addElement(text.substring(start, end));
                start = end;
                while (start < text.length() && text.charAt(start) == ' ') {
                    start++;
                }
            }
        }
    }
}
