package unnamed;

import main.Game;

/*
 * Scrolls the list or grid a screen shows (friend rows, picker cells). A drag moves it (half
 * speed past either end), and it eases back inside its range; keys 2 and 8 move the selection of
 * a single-column list. Taps and key moves go to the screen as setSelected(index, tapped); a drag
 * hides the highlight through setHideSelection(true). The list belongs to the screen that is
 * current when it first updates after setup, and rests while another screen is current.
 */
public final class ScrollList {
    // Offset the content is drawn at, and the offset it eases towards.
    public static int scrollY;
    public static int scrollStep;
    public boolean active;
    public int top;
    private int left;
    private int itemWidth;
    private int itemHeight;
    private int columns;
    private int contentHeight;
    private int viewWidth;
    private int viewHeight;
    private int count;
    private int selected;
    private boolean dragging;
    private int dragStart;
    private MenuScreen owner;

    public final void setup(int x, int y, int itemWidth, int itemHeight, int contentWidth, int contentHeight, int viewWidth, int viewHeight, int count) {
        this.left = x;
        this.top = y;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.columns = itemWidth > 0 && contentWidth / itemWidth > 1 ? contentWidth / itemWidth : 1;
        this.contentHeight = contentHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.count = count;
        this.selected = 0;
        this.dragging = false;
        this.owner = null;
        this.active = true;
        scrollY = 0;
        scrollStep = 0;
    }

    private int maxScroll() {
        return this.contentHeight > this.viewHeight ? this.contentHeight - this.viewHeight : 0;
    }

    private void clamp() {
        if (scrollStep > maxScroll()) {
            scrollStep = maxScroll();
        }
        if (scrollStep < 0) {
            scrollStep = 0;
        }
    }

    // Moves the target offset so the row of the item lies inside the view.
    public final void scrollTo(int index) {
        this.selected = index;
        int rowTop = index / this.columns * this.itemHeight;
        if (rowTop < scrollStep) {
            scrollStep = rowTop;
        } else if (rowTop + this.itemHeight > scrollStep + this.viewHeight) {
            scrollStep = rowTop + this.itemHeight - this.viewHeight;
        }
        clamp();
    }

    public final void update() {
        if (this.owner == null) {
            this.owner = Game.currentScreen;
        }
        MenuScreen screen = this.owner;
        if (!this.active || screen != Game.currentScreen) {
            return;
        }
        if (this.columns == 1 && this.count > 0) {
            int next = Game.isKeyPressed(2) ? this.selected - 1 : Game.isKeyPressed(8) ? this.selected + 1 : this.selected;
            if (next != this.selected && next >= 0 && next < this.count) {
                screen.setHideSelection(false);
                screen.setSelected(next, false);
                scrollTo(next);
            }
        }
        if (Game.pointerPressed && Game.isPointerIn(this.left, this.top, this.viewWidth, this.viewHeight)) {
            Game.pointerPressed = false;
            this.dragging = true;
            this.dragStart = scrollY;
        }
        if (this.dragging) {
            int drag = Game.getDragY();
            boolean moved = Math.abs(drag) >= 10 * Config.scale;
            if (moved) {
                screen.setHideSelection(true);
                scrollY = this.dragStart + drag;
                if (scrollY < 0 || scrollY > maxScroll()) {
                    scrollY = this.dragStart + drag / 2;
                }
                scrollStep = scrollY;
            }
            if (Game.pointerReleased) {
                this.dragging = false;
                clamp();
                if (!moved && Game.isPointerIn(this.left, this.top, this.viewWidth, this.viewHeight)) {
                    int column = (Game.pointerX - this.left) / this.itemWidth;
                    int index = (Game.pointerY - this.top + scrollY) / this.itemHeight * this.columns + column;
                    if (column < this.columns && index < this.count) {
                        Game.pointerReleased = false;
                        screen.setHideSelection(false);
                        screen.setSelected(index, true);
                        this.selected = index;
                    }
                }
            }
        }
        // Closes half the gap each frame, at least one pixel.
        int gap = scrollStep - scrollY;
        if (gap != 0 && !this.dragging) {
            scrollY += gap / 2 != 0 ? gap / 2 : gap > 0 ? 1 : -1;
        }
    }
}
