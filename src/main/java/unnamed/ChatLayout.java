package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/*
 * The framed panel shared by the chat, friend list, city list and item picker: a strip of tab
 * markers, a title band with arrows when there are several tabs, and the content area below
 * (titleHeight from the top). One instance, set up by each screen before it paints.
 */
public final class ChatLayout {
    // Tab strip height, and tab strip plus title band.
    public static int tabBarHeight;
    public static int titleHeight;
    // Panel fill, panel border, tooltip fill, tooltip border, cell border, highlighted tab.
    public static int[] colors = {0x1d2b53, 0xc2c3c7, 0xfff1e8, 0x5f574f, 0x83769c, 0xffa300};
    private static ChatLayout instance;
    public int x;
    public int top;
    public int width;
    public int height;
    public int selectedTab;
    private String title;
    private int[] tabStates = new int[1];

    public static ChatLayout getInstance() {
        if (instance == null) {
            instance = new ChatLayout();
        }
        return instance;
    }

    // Sizes the panel and centres it above the soft-key bar; callers may move top afterwards.
    public final void setup(String title, int width, int height, int tabCount) {
        tabBarHeight = 6 * Config.scale;
        titleHeight = tabBarHeight + Config.headerHeight;
        this.title = title;
        this.width = width;
        this.height = height;
        this.x = (Game.screenWidth - width) / 2;
        this.top = (Game.screenHeight - Game.softKeyHeight - height) / 2;
        this.selectedTab = 0;
        setTabCount(tabCount);
    }

    public final void setTitle(String title, int tab) {
        this.title = title;
        this.selectedTab = tab;
    }

    public final void setTabCount(int count) {
        this.tabStates = new int[count < 1 ? 1 : count];
    }

    // State 4 highlights a tab (unread messages, or a tab the cursor can move to); 0 is plain.
    public final void setTabState(int state, int tab) {
        if (tab < this.tabStates.length) {
            this.tabStates[tab] = state;
        }
    }

    // -1 or 1 when the last tap hit the left or right third of the title band, else 0.
    public final int getTappedDirection() {
        if (this.tabStates.length < 2 || !Game.isPointerIn(this.x, this.top, this.width, titleHeight)) {
            return 0;
        }
        if (Game.pointerX < this.x + this.width / 3) {
            return -1;
        }
        return Game.pointerX >= this.x + this.width - this.width / 3 ? 1 : 0;
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.setColor(colors[0]);
        g.fillRoundRect(this.x, this.top, this.width, this.height, 8, 8);
        g.setColor(colors[1]);
        g.drawRoundRect(this.x, this.top, this.width - 1, this.height - 1, 8, 8);
        int count = this.tabStates.length;
        int markX = this.x + (this.width - count * 10 * Config.scale) / 2;
        for (int i = 0; i < count; i++) {
            g.setColor(i == this.selectedTab ? colors[1] : this.tabStates[i] == 4 ? colors[5] : colors[4]);
            g.fillRect(markX + i * 10 * Config.scale + Config.scale, this.top + 2 * Config.scale, 8 * Config.scale, 3 * Config.scale);
        }
        int textY = this.top + tabBarHeight + (Config.headerHeight - Config.fontHeight) / 2;
        if (this.title != null) {
            Game.font.drawString(g, this.title, this.x + this.width / 2, textY, 2);
        }
        if (count > 1) {
            Game.font.drawString(g, "<", this.x + Config.padding, textY, 0);
            Game.font.drawString(g, ">", this.x + this.width - Config.padding, textY, 1);
        }
        g.setColor(colors[4]);
        g.drawLine(this.x + Config.padding, this.top + titleHeight - 1, this.x + this.width - Config.padding, this.top + titleHeight - 1);
    }

    // Border of one picker cell.
    public static void drawCell(Graphics g, int x, int y, int w, int h) {
        g.setColor(colors[4]);
        g.drawRect(x + 1, y + 1, w - 2, h - 2);
    }

    // Two-pixel frame around the selected cell.
    public static void drawHighlight(int x, int y, int w, int h, int color, Graphics g) {
        g.setColor(color);
        g.drawRect(x, y, w, h);
        g.drawRect(x + 1, y + 1, w - 2, h - 2);
    }
}
