package game;

import DS.main.GameCanvas;

/*
 * Scrolls the list or grid a screen shows (friend rows, item cells). A drag moves it (half speed past
 * either end), and it eases back inside its range; keys 2 and 8 move the selection of a single-column
 * list. Taps and key moves go to the screen as onSelectionChanged(index, tapped); a drag hides the
 * highlight through setHidden(true). The list belongs to the screen that is current when
 * it first updates after setup (= configure), and rests while another screen is current.
 */
public final class ListScroller {
    // Offset the content is drawn at, and the offset it eases towards.
    public static int scrollY;
    public static int targetScrollY;
    public boolean enabled;
    public int viewY;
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
    private Screen owner;

    public final void setup(int x, int y, int itemWidth, int itemHeight, int contentWidth, int contentHeight, int viewWidth, int viewHeight, int count) {
        left = x;
        viewY = y;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        columns = itemWidth > 0 && contentWidth / itemWidth > 1 ? contentWidth / itemWidth : 1;
        this.contentHeight = contentHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.count = count;
        selected = 0;
        dragging = false;
        owner = null;
        enabled = true;
        scrollY = targetScrollY = 0;
    }

    private int maxScroll() {
        return contentHeight > viewHeight ? contentHeight - viewHeight : 0;
    }

    private void clamp() {
        targetScrollY = Math.max(0, Math.min(targetScrollY, maxScroll()));
    }

    // Moves the target offset so the row of the item lies inside the view.
    public final void scrollTo(int index) {
        selected = index;
        int rowTop = index / columns * itemHeight;
        if (rowTop < targetScrollY) {
            targetScrollY = rowTop;
        } else if (rowTop + itemHeight > targetScrollY + viewHeight) {
            targetScrollY = rowTop + itemHeight - viewHeight;
        }
        clamp();
    }

    public final void update() {
        if (owner == null) {
            owner = GameCanvas.currentScreen;
        }
        Screen screen = owner;
        if (!enabled || screen != GameCanvas.currentScreen) {
            return;
        }
        if (columns == 1 && count > 0) {
            int next = GameCanvas.isKeyPressed(2) ? selected - 1 : GameCanvas.isKeyPressed(8) ? selected + 1 : selected;
            if (next != selected && next >= 0 && next < count) {
                screen.setHidden(false);
                screen.onSelectionChanged(next, false);
                scrollTo(next);
            }
        }
        if (GameCanvas.pointerPressed && GameCanvas.isPointerIn(left, viewY, viewWidth, viewHeight)) {
            GameCanvas.pointerPressed = false;
            dragging = true;
            dragStart = scrollY;
        }
        if (dragging) {
            int drag = GameCanvas.getDragY();
            boolean moved = Math.abs(drag) >= 10 * Config.scale;
            if (moved) {
                screen.setHidden(true);
                scrollY = dragStart + drag;
                if (scrollY < 0 || scrollY > maxScroll()) {
                    scrollY = dragStart + drag / 2;
                }
                targetScrollY = scrollY;
            }
            if (GameCanvas.pointerReleased) {
                dragging = false;
                clamp();
                if (!moved && GameCanvas.isPointerIn(left, viewY, viewWidth, viewHeight)) {
                    int column = (GameCanvas.pointerX - left) / itemWidth;
                    int index = (GameCanvas.pointerY - viewY + scrollY) / itemHeight * columns + column;
                    if (column < columns && index < count) {
                        GameCanvas.pointerReleased = false;
                        screen.setHidden(false);
                        screen.onSelectionChanged(index, true);
                        selected = index;
                    }
                }
            }
        }
        // Closes half the gap each frame, at least one pixel.
        int gap = targetScrollY - scrollY;
        if (gap != 0 && !dragging) {
            scrollY += gap / 2 != 0 ? gap / 2 : gap > 0 ? 1 : -1;
        }
    }
}
