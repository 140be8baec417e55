/*
 * Runs a singleton tabbed grid menu drawn over the screen that was current when show was called,
 * keeping most layout and cursor state in static fields. setTabs installs one item vector per tab.
 * updateSelection sizes a five-column grid, configures the shared scroll view and, through
 * updateCursorItem, binds the left soft key to the item under the cursor. handleInput moves the
 * cursor or switches tabs, or, while closing is true, edits a 0 to 99 quantity shown in a price
 * popup. paintMenu draws the parent's background, the grid, its items and description lines; show
 * must come first, since painting and closing use parentScreen.
 */
package game;

import DS.main.GameCanvas;
import DS.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameMenu extends Screen
{

    /**
     * Created lazily by getInstance; handleCommand also closes through it rather than through
     * this.
     */
    public static GameMenu instance;
    private static String menuLabels[];
    /**
     * Number of tabs, used by moveTab to wrap the tab index at both ends.
     */
    private static int menuCount;
    /**
     * Left edge of the grid, chosen so the five cells are centered on the screen.
     */
    private static int menuX;
    public static int menuY;
    public static int menuWidth;
    public static int menuHeight;
    public static int cellSize;
    /**
     * Five for tabs with an item vector, one for a tab whose vector is null.
     */
    private static int columns;
    /**
     * Rows the grid draws, including empty padding rows; updateSelection never lets it drop below
     * visibleRowLimit.
     */
    private static int visibleRows;
    /**
     * Either 5 rows, or 2 rows that leave room below the grid for description text.
     */
    public static int visibleRowLimit;
    private static int rowHeight;
    /**
     * One line height when active or the tab is disabled, which pushes the grid below a header
     * line.
     */
    private static int scrollOffset;
    public static int tabIndex;
    /**
     * One vector of MenuItem per tab; a null entry makes that tab paint and select from
     * fallbackItems at the same index.
     */
    public Vector tabItems[];
    private Vector fallbackItems;
    /**
     * Per-tab center soft key set through setCommand and copied into centerCommand each animation
     * frame.
     */
    private MenuItem tabActions[];
    private boolean tabDisabled[];
    private String tabTitles[];
    public static int selectedIndex;
    /**
     * True while the quantity popup is open; openPopup sets it, and the next closeScreen or
     * setTabs clears it.
     */
    public static boolean closing;
    /**
     * Quantity edited in the popup; changeZoom wraps it within 0 to 99.
     */
    private static int zoomLevel;
    /**
     * Subtracted from the clip height, so a negative value shows extra rows: with cellSize 30 and
     * two rows it is -15, giving a 75 pixel clip instead of 60.
     */
    public static int clipOffset;
    /**
     * Description lines with their pixel widths measured once in addMessage, so painting can
     * decide which lines must scroll.
     */
    private static Vector messages;
    /**
     * Receives forwarded commands, paints the background each frame and is shown again on close.
     */
    private static Screen parentScreen;
    /**
     * Set by show and halved toward zero on each updateAnimation call.
     */
    private int timerValue;
    /**
     * Time of the last cursor change; the floating description popup waits until the clock has
     * moved past it.
     */
    private int lastTick;
    /**
     * Forces the two-row layout while true; closeScreen clears it.
     */
    public  boolean keepOpen;
    /**
     * While set, updateAnimation calls onHighlight on every item of the tab each frame;
     * updateCursorItem sets it and clearMessages clears it.
     */
    public static boolean dirty;
    /**
     * Adds the player's money header and avatar panel and forces the two-row layout; show resets
     * it to false.
     */
    public static boolean active=false;
    /**
     * True when the cursor has moved up onto the tab strip: the selection frame is hidden and left
     * or right switches tabs.
     */
    private static boolean expanded;
    private static int popupWidth;
    /**
     * Vertical spacing handed to the popup painter; handleInput uses the same value to find the
     * arrow hit boxes.
     */
    private static int rowSpacing;
    private static String zoomText = "";
    /**
     * Frames left to draw the left arrow as pressed, set to 5 on each step and counted down per
     * input frame.
     */
    private int leftArrowTimer;
    private int rightArrowTimer;
    private boolean hidden;
    /**
     * Width of the floating description popup, 80 pixels per scale unit.
     */
    private int popupMaxWidth;

    /**
     * The constructor reads Config and GameCanvas sizes, so the first call must come after those
     * are set.
     */
    public static GameMenu getInstance()
    {
        if(instance == null)
            instance = new GameMenu();
        return instance;
    }


    /**
     * Records the covering screen, restarts the timer and resets the popup width to 86 pixels plus
     * 40 per display mode, so mode 1 gives 126.
     */
    public final void show()
    {
        parentScreen = GameCanvas.currentScreen;
        timerValue = GameCanvas.screenHeight + 50;
        lastTick = GameCanvas.getTime();
        dirty = true;
            popupWidth = 86;
            if(GameCanvas.displayMode != 0)
                popupWidth = 86 + 40 * GameCanvas.displayMode;

        // Any earlier money-header layout is dropped each time the menu is shown.
        active = false;
        super.show();
    }

    /**
     * Dispatches soft-key and item commands; the indexed cases check only the upper bound of arg
     * before reading their vector.
     */
    public final void handleCommand(int cmd, int arg)
    {
        switch(cmd)
        {

        case 0:
            closeScreen();
            return;

        // Runs the selected item's action, then re-reads the item under the cursor so the left
        // soft key matches the current contents.
        case 1:
            if(selectedIndex < tabItems[tabIndex].size())
            {
                ((MenuItem)tabItems[tabIndex].elementAt(selectedIndex)).action.run();
                updateCursorItem();
            }
            return;

        case 7:
            ItemActions.getInstance().sendItem(arg, 0);
            return;

        case 8:
            if(arg < Resources.records.size())
            {
                ItemRecord item = (ItemRecord)Resources.records.elementAt(arg);
                ItemActions.getInstance().sendRecord(item);
            }
            return;

        case 9:
            if(arg < Resources.shopItems.size())
            {
                ShopItem actionEffect = (ShopItem)Resources.shopItems.elementAt(arg);
                ItemActions.getInstance().sendItem(actionEffect.id, 4);
            }
            return;

        case 10:
            if(arg < ItemActions.slots.size())
            {
                ItemSlot actionEffect = (ItemSlot)ItemActions.slots.elementAt(arg);
                ItemActions.getInstance().useItem(actionEffect.itemId, actionEffect.kind);
            }
            return;

        // Resolves the basket slot's item id to a shop item and uses that item's own id and kind.
        case 11:
            if(arg < ItemActions.basketSlots.size())
            {
                ItemSlot actionEffect = (ItemSlot)ItemActions.basketSlots.elementAt(arg);
                ShopItem effect = ItemActions.findItem(actionEffect.itemId);
                ItemActions.getInstance().useItem(effect.id, effect.kind);
            }
            return;

        // arg indexes a two-entry table, so it must be 0 or 1: 1 sends 102, and 0 sends 0 only
        // when roomId is -1; the menu closes either way.
        case 15:
        {
            byte actionTypes[] = new byte[2];
            actionTypes[1] = 102;
            if(arg != 0 || TileMap.roomId == -1)
            {
                CityScreen.getInstance();
                CityScreen.sendPlayerRequest(actionTypes[arg]);
            }
            getInstance().closeScreen();
            return;
        }

        // Codes 12 and 13 do nothing, as do codes matched by no case.
        case 12:
        case 13:
            return;
        }
    }

    public final void forwardCommand(int cmd, int arg)
    {
        parentScreen.forwardCommand(cmd, arg);
    }

    /**
     * Closes in two stages: a first call while closing is true only dismisses the quantity popup,
     * and only a later call disables the shared scroll view and returns to parentScreen.
     */
    public final void closeScreen()
    {
        if(closing)
        {
            closing = false;
            return;
        }
        ListScroller radialMenu = GameCanvas.scrollView;
        radialMenu.enabled = false;
        keepOpen = false;
        parentScreen.show();
    }

    /**
     * Close sends command 0 and select sends command 1; updateCursorItem later replaces the left
     * command with the item under the cursor.
     */
    public final void buildCommands()
    {
        rightCommand = new MenuItem("Close", 0);
        leftCommand = new MenuItem("select", 1);
    }

    /**
     * cellSize is 30 per scale unit, forced to 24 on screens narrower than 150 pixels and to 35 in
     * display mode 1, which wins when both apply.
     */
    public GameMenu()
    {
        rowHeight = Config.lineHeight;
        hidden = false;
        popupMaxWidth = 80 * Config.scale;
        cellSize = 30 * Config.scale;
        if(GameCanvas.screenWidth<150)
            cellSize = 24;
        if(GameCanvas.displayMode==1)
            cellSize=35;
        layoutMetrics();
        buildCommands();
        // With scale 1 and mode 0 this is 25 + 40 + 0 = 65; with scale 2 and mode 0 it is 0 + 40 +
        // 10 = 50.
        rowSpacing = 25 * (2 - Config.scale) + 40 * (GameCanvas.displayMode + 1) + 10 * (Config.scale - 1);
    }

    /**
     * Sizes the frame for five by six cells and centers it; with cellSize 30, menuX is halfWidth -
     * 75. It is static and must run again if cellSize changes.
     */
    public static void layoutMetrics()
    {
        menuWidth = cellSize * 5 + 11 + Config.padding + 2;
        menuHeight = cellSize * 6 + 10 + Config.padding;
        menuX = GameCanvas.halfWidth - (cellSize * 5) / 2;
        // Centers vertically in the area above the soft-key bar.
        menuY = (GameCanvas.screenHeight - GameCanvas.softKeyHeight) / 2 - menuHeight / 2;
    }

    public static int getZoom()
    {
        return zoomLevel;
    }

    /**
     * Computes the price text right away, so selectedIndex must already index the list that
     * updateZoomText reads for the current tab.
     */
    public static void openPopup()
    {
        closing = true;
        updateZoomText();
    }

    public static boolean isClosing()
    {
        return closing;
    }

    /**
     * Null text is ignored; the width is measured once so painting does not remeasure every frame.
     */
    public static void addMessage(String text)
    {
        if(text == null)
            return;
        ItemData item = new ItemData(text, GameCanvas.textFont.stringWidth(text));
        messages.addElement(item);
    }

    /**
     * The per-tab arrays are sized from items, so labels needs at least as many entries; the menu
     * always restarts on tab 0 with the popup closed.
     */
    public final void setTabs(String labels[], Vector items[], Vector fallbacks)
    {
        tabIndex = 0;
        tabItems = items;
        tabActions = new MenuItem[items.length];
        tabDisabled = new boolean[items.length];
        tabTitles = new String[items.length];
        fallbackItems = fallbacks;
        menuLabels=labels;
        menuCount = tabItems.length;
        closing = false;
        Ui.getInstance().setup(menuLabels[tabIndex], menuWidth, menuHeight, menuCount);
        updateSelection();
    }

    /**
     * With 12 items, 12 / 5 = 2 rows is below 3, so the limit is 2, and the remainder raises it to
     * 3 rows. With 17 items and no header, 3 rows gives a limit of 5, the remainder gives 4 and
     * the minimum raises that to 5.
     */
    public final void updateSelection()
    {
        selectedIndex = 0;
        scrollOffset = 0;
        if(active || tabDisabled[tabIndex])
            scrollOffset = Config.lineHeight;
        // For a null tab vector the row counts keep the values of the previous tab.
        if(tabItems[tabIndex] != null)
        {
            visibleRows = tabItems[tabIndex].size() / 5;
            if(visibleRows >= 3 && !keepOpen && !active && !tabDisabled[tabIndex])
                visibleRowLimit = 5;
            else
                visibleRowLimit = 2;
            if(tabItems[tabIndex].size() % 5 != 0)
                visibleRows++;
            if(visibleRows < visibleRowLimit)
                visibleRows = visibleRowLimit;
        }
        // Item count passed to the scroller, 1 for a tab painted from its fallback item.
        int rows = 1;
        if(tabItems[tabIndex] == null)
            columns = 1;
        else
        {
            rows = tabItems[tabIndex].size();
            columns = 5;
        }
        clipOffset = -cellSize / 2;
        if(visibleRowLimit > 2 || active || tabDisabled[tabIndex])
            clipOffset = 0;      
        // The viewport is five cells wide and as tall as the clip used by paintMenu, and it shifts
        // down only when a header line is drawn.
        GameCanvas.scrollView.setup(menuX, Ui.getInstance().top + Ui.titleHeight + Config.padding + (active || tabDisabled[tabIndex] ? scrollOffset : 0), cellSize, cellSize, cellSize * columns, cellSize * visibleRows, cellSize * 5, visibleRowLimit * cellSize - clipOffset, rows);
        updateCursorItem();
        Ui.getInstance().selectTab(menuLabels[tabIndex], tabIndex);
    }

    /**
     * Also lets the covered screen keep animating under the menu.
     */
    public final void updateAnimation()
    {
        parentScreen.updateAnimation();
        // 370 becomes 185, then 92, down to 1 and then 0; a negative start of -1 would never
        // change, because -(-1) >> 1 is 0.
        if(timerValue != 0)
            timerValue += -timerValue >> 1;
        if(timerValue == -1)
            timerValue = 0;
        if(tabItems[tabIndex] != null)
        {
            int size = tabItems[tabIndex].size();
            for(int i = 0; i < size; i++)
                if(dirty)
                    ((MenuItem)tabItems[tabIndex].elementAt(i)).onHighlight();

        }
        // The center soft key follows the current tab, null where setCommand was never called.
        if(tabActions[tabIndex] != null)
            centerCommand = tabActions[tabIndex];
        else
            centerCommand = null;
    }

    /**
     * Needs setTabs first, which allocates the per-tab array.
     */
    public final void setCommand(MenuItem item, int tab)
    {
        tabActions[tab] = item;
    }

    /**
     * While closing is true, keys 4 and 6 and taps on the popup arrows step the quantity;
     * otherwise keys 4, 6, 2 and 8 move the cursor left, right, up and down, and taps on the tab
     * strip switch tabs.
     */
    public final void handleInput()
    {
        if(closing)
        {
            if(GameCanvas.isKeyPressed(4))
            {
                changeZoom(-1);
                leftArrowTimer = 5;
            } else
            if(GameCanvas.isKeyPressed(6))
            {
                changeZoom(1);
                rightArrowTimer = 5;
            }
            // Swallows presses above the soft-key bar, so only releases act while the popup is
            // open.
            if(GameCanvas.isPointerIn(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - GameCanvas.softKeyHeight))
                GameCanvas.pointerPressed = false;
            if(GameCanvas.pointerReleased)
            {
                // Recomputes the popup's position from the selected cell and keeps it on screen:
                // with cellSize 30, popupWidth 86 and menuX 45, column 0 gives a left edge of 15 -
                // 43 + 50 = 22, so no shift is needed.
                int x1 = selectedIndex % columns * cellSize;
                int y1 = (selectedIndex / columns + 1) * cellSize;
                int x2 = x1 + cellSize / 2 - popupWidth / 2 + menuX + 5;

                // keep the zoom popup inside the screen
                if(x2 < 0)
                    x1 = (-cellSize / 2 + popupWidth / 2) - menuX - 5;
                else if(x2 + popupWidth > GameCanvas.screenWidth)
                    x1 = (GameCanvas.screenWidth - popupWidth - cellSize / 2) + popupWidth / 2 - menuX - 5;
                x1 += menuX;
                y1 += menuY + Ui.titleHeight + Config.padding;
                // A quarter of the row spacing left after both paddings, used to find the arrows'
                // vertical center.
                int yy = (rowSpacing - (Config.padding << 1)) / 4;               
                int lineY = y1;
                lineY += Config.padding + 8;
                // Moves x1 from the cell to the left arrow; the right arrow sits 35 pixels per
                // display-mode step further right.
                x1 += cellSize / 2 - 35 * (GameCanvas.displayMode + 1) / 2 - 2 - 10 - 10 * Config.scale;
                lineY += yy / 2 + yy + Config.fontHeight / 2;
                // Three hit boxes: left arrow, right arrow, and the strip between them, which
                // confirms through the left command.
                if(GameCanvas.isPointerIn(x1, lineY - 15 * Config.scale - 5, 20 + 20 * Config.scale, 30 * Config.scale))
                {
                    changeZoom(-1);
                    leftArrowTimer = 5;
                }
                else if(GameCanvas.isPointerIn(x1 + 35 * (GameCanvas.displayMode + 1), lineY - 15 * Config.scale - 5, 20 + 20 * Config.scale, 30 * Config.scale))
                {
                    changeZoom(1);
                    rightArrowTimer = 5;
                }
                else if(GameCanvas.isPointerIn(x1 + 20 + 20 * Config.scale, lineY - 15 * Config.scale - 5, x1 + 35 * (GameCanvas.displayMode + 1) - (x1 + 20 + 20 * Config.scale), 30 * Config.scale))
                    leftCommand.perform();
            }
            if(leftArrowTimer > 0)
                leftArrowTimer--;
            if(rightArrowTimer > 0)
                rightArrowTimer--;
        } else
        {
        	if(GameCanvas.isKeyPressed(6))
            {
                // Steps right within the row, but from the last column, from a one-column tab or
                // from the tab strip it switches to the next tab; from index 4 of five columns
                // moveTab(1) runs and resets the cursor to 0.
                if(selectedIndex % columns != columns - 1 && columns != 1 && !expanded)
                    selectedIndex++;
                else
                    moveTab(1);
                GameCanvas.scrollView.scrollTo(selectedIndex);
                updateCursorItem();
            } else if(GameCanvas.isKeyPressed(4))
            {
                if(selectedIndex % columns != 0 && columns != 1 && !expanded)
                    selectedIndex--;
                else
                    moveTab(-1);
                GameCanvas.scrollView.scrollTo(selectedIndex);
                updateCursorItem();
            } else if(GameCanvas.isKeyPressed(2))
            {
                // Moving up from the first row enters the tab strip and puts every other tab into
                // state 4; an empty or null tab ignores the key.
                if(tabItems[tabIndex] != null && tabItems[tabIndex].size() > 0 && !expanded)
                    if(selectedIndex / columns <= 0)
                    {
                        for(int i = 0; i < tabItems.length; i++)
                            if(i != tabIndex)
                                Ui.getInstance().setTabState(4, i);

                        expanded = true;
                    } else
                    {
                        selectedIndex -= columns;
                    }
                GameCanvas.scrollView.scrollTo(selectedIndex);
                updateCursorItem();
            } else if(GameCanvas.isKeyPressed(8))
            {
                // Moving down leaves the tab strip and restores state 0 on the other tabs;
                // otherwise it moves down a row if one exists. Padding rows count, so the cursor
                // can land past the last item, and updateCursorItem then uses the fallback item.
                if(expanded)
                {
                    expanded = false;
                    for(int i = 0; i < tabItems.length; i++)
                        if(i != tabIndex)
                            Ui.getInstance().setTabState(0, i);

                } else
                if(columns > 1 && selectedIndex / columns + 1 < visibleRows)
                    selectedIndex += columns;
                GameCanvas.scrollView.scrollTo(selectedIndex);
                updateCursorItem();
            }
                int cmd;
            // getTabDirection gives the direction of a tapped tab arrow, or 0 when the press was
            // elsewhere.
            if(GameCanvas.pointerPressed && (cmd = Ui.getInstance().getTabDirection()) != 0)
            {
                moveTab(cmd);
                GameCanvas.pointerPressed = false;
            }          
        }
        // Runs for both modes, after the menu's own handling.
        super.handleInput();
    }

    /**
     * Wraps both ways: stepping down from 0 gives 99 and stepping up from 99 gives 0. The price
     * text is rebuilt for the new quantity.
     */
    private void changeZoom(int zoomInc)
    {
        zoomLevel += zoomInc;
        if(zoomLevel < 0)
            zoomLevel = 99;
        if(zoomLevel > 99)
            zoomLevel = 0;
        updateCursorItem();
        updateZoomText();
    }

    /**
     * A second tap on the already selected cell runs its command unless toggle is set; taps are
     * ignored while the popup is open.
     */
    public final void selectIndex(int index, boolean toggle)
    {
        if(closing)
            return;
        if(selectedIndex == index && leftCommand != null && !toggle)
            leftCommand.perform();
        selectedIndex = index;
        updateCursorItem();
    }

    /**
     * Tab 1 prices come from shopItems and every other tab from catalog, both indexed by
     * selectedIndex and multiplied by the quantity.
     */
    private static void updateZoomText()
    {
        if(tabIndex == 1)
        {
            ShopItem effect = (ShopItem)Resources.shopItems.elementAt(selectedIndex);
            zoomText = GameCanvas.formatMoney(effect.price * zoomLevel, effect.altPrice * zoomLevel, true);
        } else
       
            zoomText = GameCanvas.formatMoney(Resources.catalog[selectedIndex].prices[0] * zoomLevel, Resources.catalog[selectedIndex].prices[1] * zoomLevel, true);
        // Text width plus margins, at least 86 pixels per scale unit; in a nonzero display mode a
        // fixed width replaces the measured one.
        popupWidth = GameCanvas.textFont.stringWidth(zoomText) + 16 + 30 * GameCanvas.displayMode;
        if(popupWidth < 86 * Config.scale)
            popupWidth = 86 * Config.scale;
        if(GameCanvas.displayMode != 0)
        {
            popupWidth = 86 + 40 * GameCanvas.displayMode;
        }
    }

    /**
     * Wraps from the last tab to the first and back; updateSelection then resets the cursor to
     * index 0.
     */
    public final void moveTab(int dir)
    {
        tabIndex=tabIndex+dir;        
        if(tabIndex == menuCount)
           tabIndex = 0;
        if(tabIndex<0)
           tabIndex = menuCount-1;
        updateSelection();
    }

    /**
     * Chooses the item under the cursor, else the tab's fallback item, keeping the old command
     * when that entry is null, else no left command.
     */
    public final void updateCursorItem()
    {
        if(tabItems[tabIndex] != null && selectedIndex < tabItems[tabIndex].size())
            leftCommand = (MenuItem)tabItems[tabIndex].elementAt(selectedIndex);
        else
        if(fallbackItems != null && tabIndex < fallbackItems.size())
        {
            MenuItem item = (MenuItem)fallbackItems.elementAt(tabIndex);
            if(item != null)
                leftCommand = item;
        } else
        {
            leftCommand = null;
        }
        dirty = true;
        // Restamping lastTick hides the floating description until the clock moves on.
        lastTick = GameCanvas.getTime();
    }

    public final void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    /**
     * Paints in layers: the parent's background, the chrome, then the grid translated to its
     * origin below the title.
     */
    public final void paintMenu(Graphics g)
    {
        parentScreen.paintBackground(g);
        GameCanvas.resetClip(g);
        Ui.getInstance().paint(g);
        g.setColor(0);
        g.translate(menuX, Ui.getInstance().top + Ui.titleHeight + Config.padding);
        if(active)
        {
        String titleR = GameCanvas.formatMoney(GameMidlet.player.money[0], GameMidlet.player.money[2], true);
        GameCanvas.textFont.drawString(g, titleR, 0, 0, 0);
            g.translate(0, scrollOffset);
        }
        int count;
        int startIdx;
        int endIdx;
        GameMenu menu;
        if(tabItems[tabIndex] != null)
        {
            if(tabDisabled[tabIndex])
            {
                GameCanvas.textFont.drawString(g, tabTitles[tabIndex], 0, 0, 0);
                g.translate(0, scrollOffset);
            }
            // Clips to the visible rows, then shifts by the scroll position so scrolled rows slide
            // under the clip.
            g.setClip(0, 0, 5 * cellSize, visibleRowLimit * cellSize - clipOffset);
            g.translate(0, -ListScroller.scrollY);
            // Draws empty cell frames for every row, padding rows included.
            for(int i = 0; i < visibleRows * columns; i++)
                Ui.drawCell(g, cellSize * (i % columns), cellSize * (i / columns), cellSize, cellSize);

            if(!hidden)
                if(!expanded)
                    Ui.drawSelection(3 + selectedIndex % columns * cellSize, selectedIndex / columns * cellSize + 3, cellSize - 5, cellSize - 5, 0x22ff77, g);
            count = tabItems[tabIndex].size();
            // Paints only the rows from the first visible one through visibleRowLimit + 1 rows:
            // scrollY 45 with cellSize 30 starts at row 1, index 5, and a limit of 5 ends at 35,
            // capped at the item count.
            startIdx = ListScroller.scrollY / cellSize * columns;
            if(startIdx < 0)
                startIdx = 0;
            endIdx = ListScroller.scrollY / cellSize * columns + (visibleRowLimit + 1) * columns;
            if(endIdx > tabItems[tabIndex].size())
                endIdx = tabItems[tabIndex].size();
            for(startIdx = startIdx; startIdx < endIdx && startIdx < count; startIdx++)
                ((MenuItem)tabItems[tabIndex].elementAt(startIdx)).paint(g, cellSize * (startIdx % columns), cellSize * (startIdx / columns));
            // Undoes the scroll shift, leaving the origin just below the clipped grid.
            g.translate(0, ListScroller.scrollY - clipOffset);
            g.setClip(0, 0, menuWidth - 9, menuHeight);
            // In the two-row layout the description lines sit below the grid; when active, an
            // avatar on a pedestal is drawn first and the text moves 60 pixels per scale unit to
            // the right.
            if(visibleRowLimit == 2)
            {
                if(active)
                {
                    g.translate(0, scrollOffset);
                    g.setColor(0xa2e0d8);
                    g.fillTriangle(30 * Config.scale, visibleRowLimit * cellSize - (Config.scale != 2 ? 0 : 10), 8 * Config.scale, visibleRowLimit * cellSize + 40 * Config.scale, 30 * Config.scale + 22 * Config.scale, visibleRowLimit * cellSize + 40 * Config.scale);
                    g.setColor(0xcbeee9);
                    g.fillArc(8 * Config.scale, visibleRowLimit * cellSize + 40 * Config.scale - 10 * Config.scale, 44 * Config.scale, 20 * Config.scale, 0, 360);
                    CityScreen.tempPlayer.paint(g, 30 * Config.scale, visibleRowLimit * cellSize + 45 * Config.scale, false);
                    g.translate(60 * Config.scale, 0);
                }
                Graphics g1 = g;
                if(messages != null && selectedIndex < tabItems[tabIndex].size())
                {
                    // The avatar panel takes 80 pixels from the text width.
                    int rightMargin = active ? 80 : 0;
                    g1.setClip(0, visibleRowLimit * cellSize, menuWidth - rightMargin + 5, menuHeight);
                    for(int i = 0; i < messages.size(); i++)
                    {
                        ItemData item = (ItemData)messages.elementAt(i);
                        int scroll = 0;
                        // A line wider than the space is scrolled by the item itself, and its
                        // offset shifts the text left only when it is not negative.
                        if(item.width > menuWidth + 5 - rightMargin)
                        {
                            item.scroll(menuWidth + 5 - rightMargin);
                            if(item.offset >= 0)
                                scroll = item.offset;
                        }
                        GameCanvas.textFont.drawString(g1, item.text, 2 - scroll, visibleRowLimit * cellSize + i * rowHeight, 0);
                    }

                }
            } else
            {
                Graphics g1 = g;
                menu = this;
                // The floating description appears only after the clock passes lastTick, never
                // while the quantity popup is open, and only on a real item.
                if(GameCanvas.getTime() - menu.lastTick > 0 && !closing && messages != null && selectedIndex < menu.tabItems[tabIndex].size())
                {
                    int iMsg = 0;
                    int msgY = 0;
                    int msgW = 0;
                    int msgH = 0;
                    // Centers the popup under the selected cell; it flips above the cell if it
                    // would pass the screen bottom and is then clamped to the screen's top, right
                    // and left edges.
                    iMsg = selectedIndex % columns * cellSize - menu.popupMaxWidth / 2 + cellSize / 2;
                    msgY = (selectedIndex / columns + 1) * cellSize - ListScroller.scrollY + 5;
                    // Three lines give three line heights plus two paddings plus 8 pixels.
                    msgH = messages.size() * Config.lineHeight + (Config.padding << 1) + 8;
                    if(msgY + msgH + menuY + 12 > GameCanvas.screenHeight)
                        msgY -= msgH + cellSize + 10;
                    if(msgY + menuY < 0)
                        msgY = -menuY;
                    if(iMsg + menuX + 5 + menu.popupMaxWidth > GameCanvas.screenWidth)
                        iMsg = GameCanvas.screenWidth - (menuX + 5 + menu.popupMaxWidth);
                    else
                    if(iMsg + menuX < 0)
                        iMsg = -menuX;
                    g1.setClip(iMsg, msgY, menu.popupMaxWidth, msgH * Config.scale);
                    GameCanvas.painter.drawBox(g1, iMsg, msgY, menu.popupMaxWidth, msgH, Ui.colors[2], Ui.colors[3], 1);
                    iMsg += Config.padding;
                    msgY += Config.padding - Config.lineHeight / 2;
                    for(int i = 0; i < messages.size(); i++)
                    {
                        ItemData item = (ItemData)messages.elementAt(i);
                        int scroll = 0;
                        if(item.width > menu.popupMaxWidth + 5)
                        {
                            item.scroll(menu.popupMaxWidth);
                            if(item.offset >= 0)
                                scroll = item.offset;
                        }
                        GameCanvas.textFont.drawString(g1, item.text, iMsg - scroll, msgY + 5 + i * rowHeight, 0);
                    }

                }
            }
            // The quantity popup is drawn last with the clip reset, anchored to the scroll view's
            // top.
            if(closing)
            {
                GameCanvas.resetClip(g);
                g.translate(menuX, GameCanvas.scrollView.viewY);
                GameCanvas.painter.drawZoomPopup(g, selectedIndex, columns, cellSize, popupWidth, menuX, rowSpacing, tabIndex, zoomLevel, zoomText, leftArrowTimer, rightArrowTimer);
            }
        } else
        {
            // A tab without items paints its single fallback item at the grid origin.
            g.setClip(-5, 0, menuWidth - 10, menuHeight);
            ((MenuItem)fallbackItems.elementAt(tabIndex)).paint(g, 0, 0);
        }
        super.paintMenu(g);
    }

    /**
     * Also stops the per-frame onHighlight calls; while the popup is open the price text is
     * rebuilt.
     */
    public static void clearMessages()
    {
        dirty = false;
        messages.removeAllElements();        
        if(closing)
            updateZoomText();
    }

    /**
     * messages is created here, so addMessage works before any instance exists.
     */
    static 
    {
        columns = 5;
        selectedIndex = 0;
        visibleRowLimit = 5;
        closing = false;
        zoomLevel = 0;
        messages = new Vector();
        popupWidth = 0;
        zoomText = "";
    }
}
