package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * Screen metrics shared by every screen, set from the font height and the scale (2 on screens of
 * 320 pixels and more each way, else 1) when the canvas is sized.
 */
public final class Config {

    public static int scale = 1;
    public static int fontHeight = 12;
    public static int lineHeight;
    public static int margin;
    public static int padding;
    public static int rowHeight;
    public static int iconSize;
    public static int titleOffset;
    public static int headerHeight;

    static {
        setup(fontHeight);
    }

    public static void setup(int fontHeight) {
        Config.fontHeight = fontHeight;
        lineHeight = fontHeight + 2 * scale;
        margin = 5 * scale;
        padding = 4 * scale;
        rowHeight = fontHeight + 8 * scale;
        iconSize = 16 * scale;
        titleOffset = fontHeight + 2 * scale;
        headerHeight = fontHeight + 4 * scale;
    }

    public static void fillRect(int x, int y, int w, int h, int color, Graphics g) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }
}
