package game;

import DS.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

/*
 * The framed panel shared by the chat, friend list, item grid and menus: a strip of tab markers, a
 * title band with arrows when there are several tabs, and the content area below (titleHeight from
 * the top). One instance, set up by each screen before it paints; margin is the panel's left edge.
 */
public final class Ui {
    // Tab strip height, and tab strip plus title band.
    public static int tabHeight;
    public static int titleHeight;
    // Panel fill, panel border, tooltip fill, tooltip border, cell border, highlighted tab.
    public static int[] colors = {0x1d2b53, 0xc2c3c7, 0xfff1e8, 0x5f574f, 0x83769c, 0xffa300};
    private static Ui instance;
    public int margin;
    public int top;
    public int width;
    public int height;
    public int selectedTab;
    private String title;
    private int[] tabStates = new int[1];

    public static Ui getInstance() {
        if (instance == null) {
            instance = new Ui();
        }
        return instance;
    }

    // Sizes the panel and centres it above the soft-key bar; callers may move top afterwards.
    public final void setup(String title, int width, int height, int tabCount) {
        tabHeight = 6 * Config.scale;
        titleHeight = tabHeight + Config.tabOffset;
        this.title = title;
        this.width = width;
        this.height = height;
        margin = (GameCanvas.screenWidth - width) / 2;
        top = (GameCanvas.screenHeight - GameCanvas.softKeyHeight - height) / 2;
        selectedTab = 0;
        setTabCount(tabCount);
    }

    public final void selectTab(String title, int tab) {
        this.title = title;
        selectedTab = tab;
    }

    public final void setTabCount(int count) {
        tabStates = new int[count < 1 ? 1 : count];
    }

    // State 4 highlights a tab (unread messages, or a tab the cursor can move to); 0 is plain.
    public final void setTabState(int state, int tab) {
        if (tab < tabStates.length) {
            tabStates[tab] = state;
        }
    }

    // -1 or 1 when the last tap hit the left or right third of the title band, else 0.
    public final int getTabDirection() {
        if (tabStates.length < 2 || !GameCanvas.isPointerIn(margin, top, width, titleHeight)) {
            return 0;
        }
        if (GameCanvas.pointerX < margin + width / 3) {
            return -1;
        }
        return GameCanvas.pointerX >= margin + width - width / 3 ? 1 : 0;
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(colors[0]);
        g.fillRoundRect(margin, top, width, height, 8, 8);
        g.setColor(colors[1]);
        g.drawRoundRect(margin, top, width - 1, height - 1, 8, 8);
        int count = tabStates.length;
        int markX = margin + (width - count * 10 * Config.scale) / 2;
        for (int i = 0; i < count; i++) {
            g.setColor(i == selectedTab ? colors[1] : tabStates[i] == 4 ? colors[5] : colors[4]);
            g.fillRect(markX + i * 10 * Config.scale + Config.scale, top + 2 * Config.scale, 8 * Config.scale, 3 * Config.scale);
        }
        int textY = top + tabHeight + (Config.tabOffset - Config.fontHeight) / 2;
        if (title != null) {
            GameCanvas.font.drawString(g, title, margin + width / 2, textY, 2);
        }
        if (count > 1) {
            GameCanvas.font.drawString(g, "<", margin + Config.padding, textY, 0);
            GameCanvas.font.drawString(g, ">", margin + width - Config.padding, textY, 1);
        }
        g.setColor(colors[4]);
        g.drawLine(margin + Config.padding, top + titleHeight - 1, margin + width - Config.padding, top + titleHeight - 1);
    }

    // Border of one grid cell.
    public static void drawCell(Graphics g, int x, int y, int w, int h) {
        g.setColor(colors[4]);
        g.drawRect(x + 1, y + 1, w - 2, h - 2);
    }

    // Two-pixel frame around the selected cell.
    public static void drawSelection(int x, int y, int w, int h, int color, Graphics g) {
        g.setColor(color);
        g.drawRect(x, y, w, h);
        g.drawRect(x + 1, y + 1, w - 2, h - 2);
    }

    public static void fillRect(int x, int y, int w, int h, int color, Graphics g) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }
}
