/*
 * Shows a tabbed grid of menu items, five cells to a row, over the screen that was current when it
 * opened. It has a cursor, a description tooltip or panel, and a quantity picker for buying.
 * setTabs installs one item Vector per tab, and updateScroll rebuilds the row counts and scroller
 * for the current tab. Every tab switch goes through moveTab, so it always puts the cursor back on
 * cell zero. Input is read in updateScreen, and each cursor move ends in refreshCursorItem, which
 * makes the item under the cursor the left soft command. Most layout and cursor state is static
 * and shared through the single instance that getInstance creates lazily.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;

public final class ItemPickerScreen extends MenuScreen {
    public static ItemPickerScreen instance;
    /**
     * Labels for the tabs, indexed like tabItems; each call to updateScroll reads the current
     * tab's title to set the layout heading.
     */
    private static String[] tabTitles;
    private static int tabCount;
    private static int gridX;
    public static int gridY;
    public static int panelWidth;
    public static int panelHeight;
    public static int cellSize;
    private static int columns = 5;
    /**
     * Rows in the current tab: the item count divided by five, rounded up and never below
     * visibleRows, so it can include empty padding rows.
     */
    private static int rowCount;
    /**
     * Either 5 or 2, chosen in updateScroll; 2 also switches paint from the tooltip to the
     * description area under the grid.
     */
    public static int visibleRows = 5;
    private static int textLineHeight;
    /**
     * Either 0 or one text line: the space taken by the balance line or the tab header above the
     * grid.
     */
    private static int headerOffset;
    public static int currentTab;
    /**
     * One Vector of MenuItem per tab; a null entry means the tab has no grid and paints its
     * fallback item instead.
     */
    public Vector[] tabItems;
    /**
     * Per-tab MenuItem used as the left command when the cursor sits on an empty cell, and painted
     * alone for a tab with no item Vector.
     */
    private Vector tabFallbacks;
    private MenuItem[] tabButtons;
    private boolean[] tabHasHeader;
    private String[] tabHeaders;
    /**
     * Index into the current tab's Vector; row is selectedIndex / columns and column is
     * selectedIndex % columns.
     */
    public static int selectedIndex = 0;
    public static boolean amountMode = false;
    private static int amount = 0;
    /**
     * Either 0 or minus half a cell; subtracting it from the viewport height makes a two-row grid
     * two and a half cells tall.
     */
    public static int gridOffset = 0;
    private static Vector descriptionLines = new Vector();
    private static MenuScreen previousScreen;
    private int slideOffset;
    /**
     * Time of the last cursor change; the tooltip is only drawn once Game.getTime() has moved past
     * it.
     */
    private int selectTime = 0;
    public boolean compact = false;
    public static boolean animateItems = false;
    public static boolean showBalance = false;
    /**
     * True while the cursor has moved up onto the tab bar; while it is set, left and right switch
     * tabs and no cell is highlighted.
     */
    private static boolean tabFocus = false;
    private static int pickerWidth = 0;
    private static int pickerHeight;
    private static String priceText = "";
    /**
     * Frame countdowns, set to 5 on each amount change, passed to the picker drawing so the
     * pressed arrow shows briefly.
     */
    private int decreaseFlash;
    private int increaseFlash;
    private boolean cursorHidden = false;
    private int tooltipWidth = 80 * Config.scale;

    /**
     * Creates the shared instance on first use; the static fields it sets up are then used by
     * every later caller.
     */
    public static ItemPickerScreen getInstance() {
        if (instance == null) {
            instance = new ItemPickerScreen();
        }
        return instance;
    }

    public final void show() {
        // Recorded before super.show(), because update, paint, back and handleSubCommand all
        // delegate to this previous screen.
        previousScreen = Game.currentScreen;
        // Starts the slide below the bottom edge; update halves it each frame until it reaches
        // zero.
        this.slideOffset = Game.screenHeight + 50;
        this.selectTime = Game.getTime();
        animateItems = true;
        // Default picker width, widened by 40 per quality step; for example, quality 1 gives 126.
        pickerWidth = 86;
        if (Game.qualityLevel != 0) {
            pickerWidth = 86 + 40 * Game.qualityLevel;
        }
        showBalance = false;
        super.show();
    }

    /**
     * Dispatches soft commands and list requests. For the shop cases 8 to 11, an index past the
     * end of its list does nothing.
     */
    public final void handleCommand(int command, int index) {

        switch (command) {
            case 0:
                back();
                return;
            case 1:
                // The cursor can sit on a padding cell past the last item, so the command only
                // runs for a real item; the refresh then picks up any change to the items.
                if (selectedIndex < tabItems[currentTab].size()) {
                    ((MenuItem) tabItems[currentTab].elementAt(selectedIndex)).execute();
                    refreshCursorItem();
                }
                return;
            case 7:
                ShopManager.getInstance().requestItem(index, 0);
                return;
            case 8:
                // Buys the catalog entry at this position in ItemDb.itemList.
                if (index < ItemDb.itemList.size()) {
                    ItemData item = (ItemData) ItemDb.itemList.elementAt(index);
                    ShopManager.getInstance().buyItem(item);
                    return;
                }
                break;
            case 9:
                if (index < ItemDb.goodsList.size()) {
                    Goods goods = (Goods) ItemDb.goodsList.elementAt(index);
                    // Asks for the goods entry by its id rather than its list position, with kind
                    // 4.
                    ShopManager.getInstance().requestItem(goods.id, 4);
                    return;
                }
                break;
            case 10:
                if (index < ShopManager.giftList.size()) {
                    GiftEntry entry = (GiftEntry) ShopManager.giftList.elementAt(index);
                    ShopManager.getInstance().sendGift(entry.id, entry.kind);
                    return;
                }
                break;
            case 11:
                if (index < ShopManager.receivedGifts.size()) {
                    GiftEntry entry = (GiftEntry) ShopManager.receivedGifts.elementAt(index);
                    // A received gift is looked up in the goods table by id, and that goods
                    // entry's own id and kind are sent.
                    Goods goods = ShopManager.findGoods(entry.id);
                    ShopManager.getInstance().sendGift(goods.id, goods.kind);
                    return;
                }
                break;
            case 12:
            case 13:
                return;
            case 15:
                // Index 0 sends 0 and index 1 sends 102; any other index is outside this array.
                // Index 0 is only sent while WorldState.houseId is -1, and the picker closes
                // either way.
                byte[] values = new byte[]{0, 102};
                if (index != 0 || WorldState.houseId == -1) {
                    GameScreen.sendRequest(values[index]);
                }
                getInstance().back();
                break;
            default:
                break;
        }

    }

    public final void handleSubCommand(int x, int y) {
        previousScreen.handleSubCommand(x, y);
    }

    /**
     * While the quantity picker is open, back only closes the picker and leaves the grid on
     * screen.
     */
    public final void back() {
        if (amountMode) {
            amountMode = false;
            return;
        }
        Game.scroller.active = false;
        this.compact = false;
        previousScreen.show();
    }

    public final void createButtons() {
        this.rightCommand = new MenuItem("Close", 0);
        this.leftCommand = new MenuItem("select", 1);
    }

    public ItemPickerScreen() {
        textLineHeight = Config.lineHeight;
        // Cell size grows with the display scale, for example 60 at scale 2. Narrow screens below
        // 150 pixels use 24, and quality 1 forces 35, overriding both.
        cellSize = 30 * Config.scale;
        if (Game.screenWidth < 150) {
            cellSize = 24;
        }

        if (Game.qualityLevel == 1) {
            cellSize = 35;
        }

        computeLayout();
        createButtons();
        // For example, scale 1 and quality 0 give 25 + 40 + 0 = 65, while scale 2 and quality 1
        // give 0 + 80 + 10 = 90.
        pickerHeight = 25 * (2 - Config.scale) + 40 * (Game.qualityLevel + 1) + 10 * (Config.scale - 1);
    }

    /**
     * Sizes the panel for five columns by six rows of cells and centres the grid horizontally on
     * the screen. For example, with cellSize 30, gridX is centerX - 75. gridY centres the panel in
     * the height above the soft-key bar.
     */
    public static void computeLayout() {
        panelWidth = cellSize * 5 + 11 + Config.margin + 2;
        panelHeight = cellSize * 6 + 10 + Config.margin;
        gridX = Game.centerX - cellSize * 5 / 2;
        gridY = (Game.screenHeight - Game.softKeyHeight) / 2 - panelHeight / 2;
    }

    public static int getAmount() {
        return amount;
    }

    public static void openAmountPicker() {
        amountMode = true;
        updatePriceText();
    }

    public static boolean isAmountMode() {
        return amountMode;
    }

    /**
     * A null line is skipped; each line's pixel width is measured once so paint can tell which
     * lines need scrolling.
     */
    public static void addMessage(String line) {
        if (line != null) {
            descriptionLines.addElement(new TextEntry(line, Game.textFont.stringWidth(line)));
        }
    }

    /**
     * All per-tab arrays are sized from itemLists, so titles must have at least that many entries.
     * Headers start off and buttons empty until setTabButton fills them. The call also goes back
     * to the first tab and leaves amount mode.
     */
    public final void setTabs(String[] titles, Vector[] itemLists, Vector fallbackItems) {
        currentTab = 0;
        this.tabItems = itemLists;
        this.tabButtons = new MenuItem[itemLists.length];
        this.tabHasHeader = new boolean[itemLists.length];
        this.tabHeaders = new String[itemLists.length];
        this.tabFallbacks = fallbackItems;
        tabTitles = titles;
        tabCount = this.tabItems.length;
        amountMode = false;
        ChatLayout.getInstance().setup(tabTitles[currentTab], panelWidth, panelHeight, tabCount);
        updateScroll();
    }

    /**
     * Recomputes the grid for the current tab and resets the cursor to zero. For example, 12 items
     * give 2 full rows, so 2 visible rows, and the remainder makes rowCount 3. With 17 items there
     * are 3 full rows, so 5 visible rows, and rowCount rises from 4 to 5.
     */
    public final void updateScroll() {
        selectedIndex = 0;
        headerOffset = 0;
        if (showBalance || this.tabHasHeader[currentTab]) {
            headerOffset = Config.lineHeight;
        }

        if (this.tabItems[currentTab] != null) {

            rowCount = this.tabItems[currentTab].size() / 5;
            // The check uses full rows before rounding up, so 11 items still get only two visible
            // rows.
            if (rowCount >= 3 && !this.compact && !showBalance && !this.tabHasHeader[currentTab]) {
                visibleRows = 5;
            } else {
                visibleRows = 2;
            }
            if (this.tabItems[currentTab].size() % 5 != 0) {
                rowCount++;
            }
            if (rowCount < visibleRows) {
                rowCount = visibleRows;
            }
        }

        int itemCount = 1;
        // A tab without a Vector is treated as one column with one entry for the scroller, and
        // rowCount keeps its previous value.
        if (this.tabItems[currentTab] == null) {
            columns = 1;
        } else {
            itemCount = this.tabItems[currentTab].size();
            columns = 5;
        }

        gridOffset = -cellSize / 2;
        if (visibleRows > 2 || showBalance || this.tabHasHeader[currentTab]) {
            gridOffset = 0;
        }

        // The scroll area starts under the layout title, plus one text line when a balance or
        // header is shown. The viewport is five cells wide and visibleRows * cellSize - gridOffset
        // tall: with cellSize 30 and two rows, that is 75.
        Game.scroller.setup(gridX, ChatLayout.getInstance().top + ChatLayout.titleHeight + Config.margin + (!showBalance && !this.tabHasHeader[currentTab] ? 0 : headerOffset), cellSize, cellSize, cellSize * columns, cellSize * rowCount, cellSize * 5, visibleRows * cellSize - gridOffset, itemCount);
        refreshCursorItem();
        ChatLayout.getInstance().setTitle(tabTitles[currentTab], currentTab);
    }

    public final void update() {

        // The screen underneath keeps updating while the picker is shown over it.
        previousScreen.update();

        if (slideOffset != 0) {
            // Moves halfway to zero each frame; from a positive value the shift rounds down, so 3
            // becomes 1 and then 0.
            slideOffset += -slideOffset >> 1;
        }

        // For -1 the step adds 1 >> 1, which is zero, so the value would never change; it is
        // snapped to zero here.
        if (slideOffset == -1) {
            slideOffset = 0;
        }

        if (this.tabItems[currentTab] != null) {
            int size = this.tabItems[currentTab].size();
            for (int i = 0; i < size; ++i) {
                if (animateItems) {
                    ((MenuItem) this.tabItems[currentTab].elementAt(i)).update();
                }
            }
        }

        // The current tab's button, if any, becomes the centre soft command; otherwise the centre
        // command is cleared.
        if (this.tabButtons[currentTab] != null) {
            this.centerCommand = this.tabButtons[currentTab];
            return;
        }

        this.centerCommand = null;
    }

    public final void setTabButton(MenuItem button, int tab) {
        this.tabButtons[tab] = button;
    }

    /**
     * In amount mode, keys 4 and 6 and taps on the picker change the quantity or confirm it.
     * Otherwise keys 6, 4, 2 and 8 move the cursor, reach the tab bar or switch tabs. Every move
     * ends by scrolling to the cursor and refreshing the command.
     */
    public final void updateScreen() {

        if (amountMode) {
            if (Game.isKeyPressed(4)) {
                changeAmount(-1);
                decreaseFlash = 5;
            } else if (Game.isKeyPressed(6)) {
                changeAmount(1);
                increaseFlash = 5;
            }

            if (Game.isPointerIn(0, 0, Game.screenWidth, Game.screenHeight - Game.softKeyHeight)) {
                // Presses anywhere above the soft-key bar are cleared, so while the picker is open
                // only presses on that bar stay set.
                Game.pointerPressed = false;
            }

            if (Game.pointerReleased) {
                // The picker is placed under the selected cell, one cell further down than its
                // row.
                int left = selectedIndex % columns * cellSize;
                int top = (selectedIndex / columns + 1) * cellSize;
                // The picker is centred on the cell, so it is shifted right if its left edge plus
                // the 5-pixel inset falls off the screen, or left if its right edge passes the
                // screen width.
                if (left + cellSize / 2 - pickerWidth / 2 + gridX + 5 < 0) {
                    left = -cellSize / 2 + pickerWidth / 2 - gridX - 5;
                } else if (left + cellSize / 2 - pickerWidth / 2 + pickerWidth > Game.screenWidth) {
                    left = Game.screenWidth - pickerWidth - cellSize / 2 + pickerWidth / 2;
                }

                int pickerX = left + gridX;
                int pickerY = top + (gridY + ChatLayout.titleHeight + Config.margin);
                int rowHeight = (pickerHeight - (Config.margin << 1)) / 4;
                int contentTop = pickerY + (Config.margin + 8);
                int buttonX = pickerX + cellSize / 2 - 35 * (Game.qualityLevel + 1) / 2 - 2 - 10 - 10 * Config.scale;
                // The tap zones are recomputed here from the same inputs paint passes to the
                // picker drawing. For example, at scale 1 and quality 1 the plus zone starts at
                // buttonX + 70, and the confirm zone spans buttonX + 40 for 30 pixels.
                int buttonY = contentTop + rowHeight / 2 + rowHeight + Config.fontHeight / 2;

                // Minus button, plus button, then the area between them confirms
                if (Game.isPointerIn(buttonX, buttonY - 15 * Config.scale - 5, 20 + 20 * Config.scale, 30 * Config.scale)) {
                    changeAmount(-1);
                    decreaseFlash = 5;
                } else if (Game.isPointerIn(buttonX + 35 * (Game.qualityLevel + 1), buttonY - 15 * Config.scale - 5, 20 + 20 * Config.scale, 30 * Config.scale)) {
                    changeAmount(1);
                    increaseFlash = 5;
                } else if (Game.isPointerIn(buttonX + 20 + 20 * Config.scale, buttonY - 15 * Config.scale - 5,
                        buttonX + 35 * (Game.qualityLevel + 1) - (buttonX + 20 + 20 * Config.scale), 30 * Config.scale)) {
                    this.leftCommand.activate();
                }
            }

            if (decreaseFlash > 0) {
                decreaseFlash--;
            }

            if (increaseFlash > 0) {
                increaseFlash--;
            }

        } else {
            if (Game.isKeyPressed(6)) {
                // Stepping right from the last column, in a one-column tab, or while the tab bar
                // has focus switches to the next tab instead. moveTab resets the cursor to zero.
                if (selectedIndex % columns != columns - 1 && columns != 1 && !tabFocus) {
                    ++selectedIndex;
                } else {
                    this.moveTab(1);
                }

                Game.scroller.scrollTo(selectedIndex);
                refreshCursorItem();
            } else if (Game.isKeyPressed(4)) {
                if (selectedIndex % columns != 0 && columns != 1 && !tabFocus) {
                    --selectedIndex;
                } else {
                    this.moveTab(-1);
                }

                Game.scroller.scrollTo(selectedIndex);
                refreshCursorItem();
            } else if (Game.isKeyPressed(2)) {
                if (this.tabItems[currentTab] != null && this.tabItems[currentTab].size() > 0 && !tabFocus) {
                    // The tab bar itself does not move up; while it has focus, pressing up does
                    // nothing.
                    if (selectedIndex / columns <= 0) {
                        // Moving up from the first row puts the focus on the tab bar
                        for (int tab = 0; tab < this.tabItems.length; ++tab) {
                            if (tab != currentTab) {
                                ChatLayout.getInstance().setTabState(4, tab);
                            }
                        }
                        tabFocus = true;
                    } else {
                        selectedIndex -= columns;
                    }
                }

                Game.scroller.scrollTo(selectedIndex);
                refreshCursorItem();
            } else if (Game.isKeyPressed(8)) {
                if (tabFocus) {
                    tabFocus = false;
                    for (int tab = 0; tab < this.tabItems.length; ++tab) {
                        if (tab != currentTab) {
                            ChatLayout.getInstance().setTabState(0, tab);
                        }
                    }
                } else if (columns > 1 && selectedIndex / columns + 1 < rowCount) {
                    selectedIndex += columns;
                }

                Game.scroller.scrollTo(selectedIndex);
                refreshCursorItem();
            }

            int direction;
            // A tap on the layout's tab arrows switches tabs, and the press is then consumed.
            if (Game.pointerPressed && (direction = ChatLayout.getInstance().getTappedDirection()) != 0) {
                moveTab(direction);
                Game.pointerPressed = false;
            }

        }
        super.updateScreen();
    }

    // Amount wraps around within 0..99
    private void changeAmount(int delta) {
        amount += delta;
        // For example, -1 from 0 gives 99, and +1 from 99 gives 0; the price is recomputed for the
        // new amount.
        if (amount < 0) {
            amount = 99;
        }

        if (amount > 99) {
            amount = 0;
        }

        refreshCursorItem();
        updatePriceText();
    }

    /**
     * Cursor change from the scroller. A tapped cell that is already selected activates its
     * command, so the second tap confirms. The check uses the old index, before the assignment
     * below.
     */
    public final void setSelected(int index, boolean tapped) {
        if (amountMode) {
            return;
        }

        if (selectedIndex == index && leftCommand != null && tapped) {
            leftCommand.activate();
        }

        selectedIndex = index;
        refreshCursorItem();
    }

    /**
     * Builds the total-price label for the selected entry times the amount. Tab 1 reads goodsList
     * and other tabs read ItemDb.catalog, so selectedIndex must be valid in that list.
     */
    private static void updatePriceText() {
        if (currentTab == 1) {
            Goods goods = (Goods) ItemDb.goodsList.elementAt(selectedIndex);
            priceText = Game.formatPrice(goods.price * amount, goods.altPrice * amount, true);
        } else {
            priceText = Game.formatPrice(ItemDb.catalog[selectedIndex].prices[0] * amount, ItemDb.catalog[selectedIndex].prices[1] * amount, true);
        }

        // Width fits the price text plus 16 and 30 per quality step, with a floor of 86 * scale.
        // For example, at quality 0 and scale 1, text 50 wide gives 66, which rises to 86. Any
        // nonzero quality replaces this with the fixed 86 + 40 * quality.
        pickerWidth = 30 * Game.qualityLevel + (16 + Game.textFont.stringWidth(priceText));
        if (pickerWidth < 86 * Config.scale) {
            pickerWidth = 86 * Config.scale;
        }

        if (Game.qualityLevel != 0) {
            pickerWidth = 86 + 40 * Game.qualityLevel;
        }
    }

    public final void moveTab(int delta) {
        currentTab += delta;
        // Wrapping only handles a result exactly at tabCount or below zero, so callers pass steps
        // of one. For example, with three tabs, tab 2 plus 1 becomes 0.
        if (currentTab == tabCount) {
            currentTab = 0;
        }

        if (currentTab < 0) {
            currentTab = tabCount - 1;
        }

        updateScroll();
    }

    /**
     * Makes the item under the cursor the left command. On a padding cell it uses the tab's
     * fallback item; if that entry is null, the previous command stays. With no fallback for this
     * tab, the command is cleared. Restarting selectTime and animation also restarts the tooltip
     * delay.
     */
    public final void refreshCursorItem() {
        if (tabItems[currentTab] != null && selectedIndex < tabItems[currentTab].size()) {
            leftCommand = (MenuItem) tabItems[currentTab].elementAt(selectedIndex);
        } else if (tabFallbacks != null && currentTab < tabFallbacks.size()) {
            MenuItem fallback;
            if ((fallback = (MenuItem) tabFallbacks.elementAt(currentTab)) != null) {
                leftCommand = fallback;
            }
        } else {
            leftCommand = null;
        }

        animateItems = true;
        selectTime = Game.getTime();
    }

    public final void setHideSelection(boolean hidden) {
        this.cursorHidden = hidden;
    }

    public final void paint(Graphics g) {
        previousScreen.paintBackground(g);
        Game.resetClip(g);
        ChatLayout.getInstance().paint(g);
        g.setColor(0);
        // All grid drawing below is relative to the scroll area's top-left; the balance and header
        // lines each push the origin down by headerOffset.
        g.translate(gridX, ChatLayout.getInstance().top + ChatLayout.titleHeight + Config.margin);
        if (showBalance) {
            String balance = Game.formatPrice(GameMidlet.player.balances[0], GameMidlet.player.balances[2], true);
            Game.textFont.drawString(g, balance, 0, 0, 0);
            g.translate(0, headerOffset);
        }

        if (this.tabItems[currentTab] != null) {
            if (tabHasHeader[currentTab]) {
                Game.textFont.drawString(g, this.tabHeaders[currentTab], 0, 0, 0);
                g.translate(0, headerOffset);
            }

            g.setClip(0, 0, 5 * cellSize, visibleRows * cellSize - gridOffset);
            // Cell frames are drawn for every row including padding, while items are only drawn
            // for rows that can be seen.
            g.translate(0, -ScrollList.scrollY);
            for (int i = 0; i < rowCount * columns; ++i) {
                ChatLayout.drawCell(g, cellSize * (i % columns), cellSize * (i / columns), cellSize, cellSize);
            }

            if (!cursorHidden && !tabFocus) {
                ChatLayout.drawHighlight(3 + selectedIndex % columns * cellSize, selectedIndex / columns * cellSize + 3, cellSize - 5, cellSize - 5, 2293623, g);
            }

            int size = this.tabItems[currentTab].size();
            // For example, with cellSize 30, scrollY 45 and five rows, items 5 to 34 are drawn;
            // the extra row covers a partly visible bottom row.
            int first = ScrollList.scrollY / cellSize * columns;
            if (first < 0) {
                first = 0;
            }
            int last = ScrollList.scrollY / cellSize * columns + (visibleRows + 1) * columns;
            if (last > this.tabItems[currentTab].size()) {
                last = this.tabItems[currentTab].size();
            }

            for (int j = first; j < last && j < size; ++j) {
                ((MenuItem) this.tabItems[currentTab].elementAt(j)).paint(g, cellSize * (j % columns), cellSize * (j / columns));
            }

            // Undoes the scroll, and with a negative gridOffset moves down by half a cell, so the
            // area below starts under the taller viewport.
            g.translate(0, ScrollList.scrollY - gridOffset);

            g.setClip(0, 0, panelWidth - 9, panelHeight);
            // With two visible rows, the description is shown as a panel under the grid rather
            // than in a tooltip.
            if (visibleRows == 2) {
                if (showBalance) {
                    // In balance mode, the left 60 * scale pixels hold a drawn triangle, an
                    // ellipse and the companion, and the text is shifted to their right. The text
                    // area is then 80 pixels narrower.
                    g.translate(0, headerOffset);

                    g.setColor(10674392);
                    g.fillTriangle(30 * Config.scale, visibleRows * cellSize - (Config.scale == 2 ? (5 + 5) : 0), 8 * Config.scale, visibleRows * cellSize + 20 * 2 * Config.scale, 30 * Config.scale + 22 * Config.scale, visibleRows * cellSize + 20 * 2 * Config.scale);

                    g.setColor(13364969);
                    g.fillArc(8 * Config.scale, visibleRows * cellSize + 20 * 2 * Config.scale - 10 * Config.scale, 44 * Config.scale, 20 * Config.scale, 0, 360);

                    GameScreen.tempCompanion.paint(g, 30 * Config.scale, visibleRows * cellSize + 45 * Config.scale, false);
                    g.translate(60 * Config.scale, 0);
                }

                if (descriptionLines != null && selectedIndex < tabItems[currentTab].size()) {
                    int reserved = showBalance ? 80 : 0;
                    g.setClip(0, visibleRows * cellSize, panelWidth - reserved + 5, panelHeight);

                    for (int line = 0; line < descriptionLines.size(); line++) {
                        TextEntry text = (TextEntry) descriptionLines.elementAt(line);
                        int offsetX = 0;
                        // Lines wider than the area are scrolled sideways by the TextEntry offset
                        // rather than wrapped.
                        if (text.textWidth > panelWidth + 5 - reserved) {
                            text.update(panelWidth + 5 - reserved);
                            if (text.offset >= 0) {
                                offsetX = text.offset;
                            }
                        }
                        Game.textFont.drawString(g, text.text, 2 - offsetX, visibleRows * cellSize + line * textLineHeight, 0);
                    }
                }
            } else {
                // Tooltip with the item description next to the cursor
                if (Game.getTime() - this.selectTime > 0 && !amountMode
                        && descriptionLines != null
                        && selectedIndex < this.tabItems[currentTab].size()) {
                    // The tooltip is centred under the selected cell. For example, with cellSize
                    // 30, width 80 and index 7, x is 60 - 40 + 15 = 35, and y is 65 minus the
                    // scroll.
                    int tooltipX = selectedIndex % columns * cellSize
                            - this.tooltipWidth / 2
                            + cellSize / 2;
                    int tooltipY = (selectedIndex / columns + 1) * cellSize
                            - ScrollList.scrollY
                            + 5;
                    int tooltipHeight = descriptionLines.size() * Config.lineHeight
                            + (Config.margin << 1) + 8;
                    // If it would run past the bottom of the screen, it flips above the cell. It
                    // is then clamped to the top edge and kept within both side edges.
                    if (tooltipY + tooltipHeight + gridY + 12 > Game.screenHeight) {
                        tooltipY -= tooltipHeight + cellSize + 10;
                    }

                    if (tooltipY + gridY < 0) {
                        tooltipY = -gridY;
                    }

                    if (tooltipX + gridX + 5 + this.tooltipWidth > Game.screenWidth) {
                        tooltipX = Game.screenWidth - (gridX + 5 + this.tooltipWidth);
                    } else if (tooltipX + gridX < 0) {
                        tooltipX = -gridX;
                    }

                    g.setClip(tooltipX, tooltipY, this.tooltipWidth, tooltipHeight * Config.scale);
                    Game.ui.drawBox(g, tooltipX, tooltipY,
                                         this.tooltipWidth, tooltipHeight,
                                         ChatLayout.colors[2],
                                         ChatLayout.colors[3], 1);
                    int textX = tooltipX + Config.margin;
                    int offsetY = tooltipY + (Config.margin - Config.lineHeight / 2);

                    for (int line = 0; line < descriptionLines.size(); ++line) {
                        TextEntry text = (TextEntry) descriptionLines.elementAt(line);
                        int offsetX = 0;
                        if (text.textWidth > this.tooltipWidth + 5) {
                            text.update(this.tooltipWidth);
                            if (text.offset >= 0) {
                                offsetX = text.offset;
                            }
                        }

                        Game.textFont.drawString(g, text.text, textX - offsetX, offsetY + 5 + line * textLineHeight, 0);
                    }
                }

            }

            // The quantity picker is drawn last, so it overlays the grid and the description.
            if (amountMode) {
                Game.resetClip(g);
                g.translate(gridX, Game.scroller.top);
                Game.ui.drawAmountPicker(g, selectedIndex, columns, cellSize,
                                     pickerWidth, gridX, pickerHeight, currentTab, amount, priceText,
                                     decreaseFlash, increaseFlash);
            }

        } else {
            // A tab without an item Vector paints only its fallback item, so such a tab needs one.
            g.setClip(-5, 0, panelWidth - 10, panelHeight);
            ((MenuItem) this.tabFallbacks.elementAt(currentTab)).paint(g, 0, 0);
        }

        super.paint(g);
    }

    /**
     * Clears the description and stops item animation. In amount mode, the price label is rebuilt
     * for the current selection.
     */
    public static void reset() {
        animateItems = false;
        descriptionLines.removeAllElements();
        if (amountMode) {
            updatePriceText();
        }
    }
}
