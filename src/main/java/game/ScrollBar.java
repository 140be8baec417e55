package game;

import javax.microedition.lcdui.Graphics;

/*
 * Vertical scroll bar drawn beside a scroll list: a track as high as the view and a thumb whose size
 * and place follow the visible part of the content.
 */
public final class ScrollBar {
    private static ScrollBar instance;
    private int contentHeight;
    private int viewHeight;
    private int position;

    public static ScrollBar getInstance() {
        if (instance == null) {
            instance = new ScrollBar();
        }
        return instance;
    }

    public final void setRange(int contentHeight, int viewHeight) {
        this.contentHeight = contentHeight;
        this.viewHeight = viewHeight;
    }

    // Follows the list offset (the offset it eases towards is not needed for drawing).
    public final void setPosition(int scrollY, int target) {
        position = scrollY;
    }

    // Nothing is drawn while all the content fits.
    public final void paint(Graphics g, int x, int y) {
        if (contentHeight <= viewHeight || viewHeight <= 0) {
            return;
        }
        int thumb = viewHeight * viewHeight / contentHeight;
        int room = contentHeight - viewHeight;
        int offset = position < 0 ? 0 : position > room ? room : position;
        g.setColor(Ui.colors[4]);
        g.fillRect(x + Config.scale, y, Config.scale, viewHeight);
        g.setColor(Ui.colors[1]);
        g.fillRect(x, y + offset * (viewHeight - thumb) / room, 3 * Config.scale, thumb);
    }
}
