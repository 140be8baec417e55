package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * Vertical scroll bar drawn beside a scroll list: a track as high as the view and a thumb whose
 * size and place follow the visible part of the content.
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
    public final void update(int scrollY, int target) {
        this.position = scrollY;
    }

    // Nothing is drawn while all the content fits.
    public final void paint(Graphics g, int x, int y) {
        if (this.contentHeight <= this.viewHeight || this.viewHeight <= 0) {
            return;
        }
        int thumb = this.viewHeight * this.viewHeight / this.contentHeight;
        int room = this.contentHeight - this.viewHeight;
        int offset = this.position < 0 ? 0 : this.position > room ? room : this.position;
        g.setColor(ChatLayout.colors[4]);
        g.fillRect(x + Config.scale, y, Config.scale, this.viewHeight);
        g.setColor(ChatLayout.colors[1]);
        g.fillRect(x, y + offset * (this.viewHeight - thumb) / room, 3 * Config.scale, thumb);
    }
}
