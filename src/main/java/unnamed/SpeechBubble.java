package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * A chat bubble over an avatar: the text is wrapped into lines no wider than the bubble and shown
 * for duration frames. Type 1 (ids from 2000000000 up) draws on a yellow ground instead of white.
 */
public final class SpeechBubble {

    private static final int MAX_WIDTH = 90;
    public String[] lines;
    private int duration;
    private byte type;

    public SpeechBubble(int duration, String text, byte type) {
        this.type = type;
        setText(duration, text);
    }

    public final void setText(int duration, String text) {
        this.duration = duration;
        Vector result = new Vector();
        String line = "";
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end == -1) {
                end = text.length();
            }
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && Game.font.stringWidth(joined) > MAX_WIDTH * Config.scale) {
                result.addElement(line);
                line = word;
            } else {
                line = joined;
            }
            start = end + 1;
        }
        if (line.length() > 0) {
            result.addElement(line);
        }
        this.lines = new String[result.size()];
        result.copyInto(this.lines);
    }

    /**
     * Counts the shown time down; false once it is over.
     */
    public final boolean update() {
        return --this.duration > 0;
    }

    /**
     * Draws the bubble with its tail tip at (x, y), in screen pixels.
     */
    public final void paint(Graphics g, int x, int y) {
        int width = 0;
        for (int i = 0; i < this.lines.length; i++) {
            width = Math.max(width, Game.font.stringWidth(this.lines[i]));
        }
        width += 6 * Config.scale;
        int height = this.lines.length * Config.fontHeight + 4 * Config.scale;
        int top = y - height - 4 * Config.scale;
        g.setColor(this.type == 1 ? 0xFFF4A0 : 0xFFFFFF);
        g.fillRoundRect(x - width / 2, top, width, height, 6, 6);
        g.fillTriangle(x - 3 * Config.scale, top + height - 1, x + 3 * Config.scale, top + height - 1, x, y);
        g.setColor(0x404040);
        g.drawRoundRect(x - width / 2, top, width, height, 6, 6);
        for (int i = 0; i < this.lines.length; i++) {
            Game.smallFont.drawString(g, this.lines[i], x, top + 2 * Config.scale + i * Config.fontHeight, 2);
        }
    }
}
