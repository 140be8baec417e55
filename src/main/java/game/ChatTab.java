package game;

import DS.main.GameCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// One tab of the chat window: a conversation with opponentId (-1 the message tab, -2 a notice such
// as "Add friend") and its history. The last MAX_LINES lines are kept; they are wrapped to the tab's
// width into rows, shown with the newest at the bottom, and keys 2/8 or a drag down scroll back
// through them. A pinned notice is written in the title font.
public final class ChatTab {

    static final int MAX_LINES = 50;
    // Painted scroll (pixels back from the newest row) of the tab on screen; it eases towards the
    // tab's own scroll and starts from scrollStart on a tab switch.
    public static int scroll;
    public static final int scrollStart = 0;

    public String title;
    public int opponentId;
    public boolean hasNewMessage;
    public boolean hasInput;
    public boolean pinned;
    public MenuItem centerCommand;
    public MenuItem rightCommand;
    public String draft = "";
    public int topMargin;
    public Vector lines = new Vector();
    private Vector rows = new Vector();
    private int width;
    private int viewHeight;
    private int target;
    private int dragStart;

    public ChatTab(String title, int opponentId, MenuItem centerCommand, MenuItem rightCommand, boolean hasInput) {
        this.title = title;
        this.opponentId = opponentId;
        this.centerCommand = centerCommand;
        this.rightCommand = rightCommand;
        this.hasInput = hasInput;
    }

    // Fits the text area to the chat window and wraps the history again.
    public final void relayout() {
        width = Ui.getInstance().width - 10;
        viewHeight = Ui.getInstance().height - Ui.titleHeight - topMargin - (hasInput ? ChatScreen.inputBox.height + 12 : 6);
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
    public final void setText(String text) {
        lines.removeAllElements();
        addLine(text);
    }

    public final void onSelected() {
        target = 0;
    }

    // Keys 2/8 scroll a tab without input bar (there the digits type text); a drag scrolls any.
    public final void update() {
        if (!hasInput && GameCanvas.isKeyPressed(2)) {
            target += Config.lineHeight;
        } else if (!hasInput && GameCanvas.isKeyPressed(8)) {
            target -= Config.lineHeight;
        }
        if (GameCanvas.pointerPressed) {
            dragStart = target;
        }
        if (GameCanvas.pointerDragged) {
            target = dragStart - GameCanvas.getDragY();
        }
        target = Math.max(0, Math.min(target, rows.size() * Config.lineHeight - viewHeight));
        // half the distance each frame, at least one pixel
        if (scroll != target) {
            scroll += (target - scroll) / 2 + (target > scroll ? 1 : -1);
        }
    }

    public final void paint(Graphics g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(0, topMargin, width + 10, viewHeight);
        int y = topMargin + scroll + Math.min(0, viewHeight - rows.size() * Config.lineHeight);
        for (int i = 0; i < rows.size(); i++, y += Config.lineHeight) {
            if (y + Config.lineHeight > topMargin && y < topMargin + viewHeight) {
                (pinned ? GameCanvas.titleFont : GameCanvas.textFont).drawString(g, (String) rows.elementAt(i), 5, y, 0);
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
                while (end > start + 1 && (pinned ? GameCanvas.titleFont : GameCanvas.textFont).stringWidth(text.substring(start, end)) > width) {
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
