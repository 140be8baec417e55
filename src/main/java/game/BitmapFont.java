package game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
 * A font of the game: draws text in one colour with the device's MIDP font, optionally ringed by
 * an outline colour so that it reads on the map. The anchor is 0 left, 1 right, 2 centre; y is
 * the top of the text.
 */
public final class BitmapFont {

    private final Font font;
    private final int color;
    // -1: no outline.
    private final int outline;

    public BitmapFont(Font font, int color, int outline) {
        this.font = font;
        this.color = color;
        this.outline = outline;
    }

    public final void drawString(Graphics g, String s, int x, int y, int anchor) {
        int a = Graphics.TOP | (anchor == 1 ? Graphics.RIGHT : anchor == 2 ? Graphics.HCENTER : Graphics.LEFT);
        g.setFont(font);
        if (outline != -1) {
            g.setColor(outline);
            g.drawString(s, x - 1, y, a);
            g.drawString(s, x + 1, y, a);
            g.drawString(s, x, y - 1, a);
            g.drawString(s, x, y + 1, a);
        }
        g.setColor(color);
        g.drawString(s, x, y, a);
    }

    public final int stringWidth(String s) {
        return font.stringWidth(s);
    }

    public final int getHeight() {
        return font.getHeight();
    }

    // Adds the text to lines, broken at spaces so that no line is wider than width (a longer word is
    // cut); an empty text adds a blank line.
    public final void wrap(String text, int width, Vector lines) {
        String line = "";
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            if (end == -1) {
                end = text.length();
            }
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            if (stringWidth(joined) <= width) {
                line = joined;
            } else {
                if (line.length() > 0) {
                    lines.addElement(line);
                }
                while (word.length() > 1 && stringWidth(word) > width) {
                    int cut = word.length() - 1;
                    while (cut > 1 && stringWidth(word.substring(0, cut)) > width) {
                        cut--;
                    }
                    lines.addElement(word.substring(0, cut));
                    word = word.substring(cut);
                }
                line = word;
            }
            start = end + 1;
        }
        lines.addElement(line.length() == 0 ? " " : line);
    }

    // Every piece between the separators, empty ones included: "a*b*" gives "a", "b" and "".
    public static String[] split(String text, String sep) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf(sep, start)) != -1) {
            parts.addElement(text.substring(start, end));
            start = end + sep.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
