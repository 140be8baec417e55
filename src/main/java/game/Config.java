package game;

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
    // The margin of the chat panel in touch mode.
    public static int panelMargin;
    public static int rowHeight;
    // The height of a panel's title band.
    public static int tabOffset;

    static {
        setup(fontHeight);
    }

    public static void setup(int fontHeight) {
        Config.fontHeight = fontHeight;
        lineHeight = fontHeight + 2 * scale;
        margin = 5 * scale;
        padding = panelMargin = 4 * scale;
        rowHeight = fontHeight + 8 * scale;
        tabOffset = fontHeight + 4 * scale;
    }
}
