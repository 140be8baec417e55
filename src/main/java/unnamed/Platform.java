package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/*
 * The soft-key bar at the bottom of the screen (Game.softKeyHeight high): the three labels
 * in key mode, three tappable buttons in touch mode, plus the unread-notice count. Also holds the
 * login state that decides whether joining an area enters the world screen.
 */
public final class Platform {
    public static boolean touchMode;
    // 0: an area join enters the world screen; otherwise it is set to 2 and the Stage is shown.
    public static int loginState;
    public static boolean loggedIn;

    // Runs the command of the key tapped on the bar; other taps are left for the screen.
    public static void update(MenuItem left, MenuItem center, MenuItem right) {
        if (!Game.pointerReleased || Game.pointerY < Game.screenHeight - Game.softKeyHeight) {
            return;
        }
        int third = Game.screenWidth / 3;
        MenuItem item = Game.pointerX < third ? left : Game.pointerX < third * 2 ? center : right;
        if (item != null) {
            Game.pointerReleased = false;
            item.activate();
        }
    }

    // Paints the bar in screen coordinates, whatever translation the screen left (ChatScreen's tab).
    public static void paintCommands(Graphics g, MenuItem left, MenuItem center, MenuItem right) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        int height = Game.softKeyHeight;
        int top = Game.screenHeight - height;
        int third = Game.screenWidth / 3;
        int textY = top + (height - Config.fontHeight) / 2;
        g.setClip(0, top, Game.screenWidth, height);
        g.setColor(0);
        g.fillRect(0, top, Game.screenWidth, height);
        MenuItem[] keys = {left, center, right};
        for (int i = 0; i < 3; i++) {
            if (keys[i] == null || keys[i].label == null) {
                continue;
            }
            if (touchMode) {
                g.setColor(ChatLayout.colors[0]);
                g.fillRoundRect(i * third + 2, top + 2, third - 4, height - 4, 6, 6);
                g.setColor(ChatLayout.colors[1]);
                g.drawRoundRect(i * third + 2, top + 2, third - 5, height - 5, 6, 6);
                Game.font.drawString(g, keys[i].label, i * third + third / 2, textY, 2);
            } else {
                Game.font.drawString(g, keys[i].label, i == 0 ? Config.padding : i == 1 ? Game.screenWidth / 2 : Game.screenWidth - Config.padding, textY, i == 0 ? 0 : i == 1 ? 2 : 1);
            }
        }
        if (MenuScreen.unreadCount > 0) {
            String count = String.valueOf(MenuScreen.unreadCount);
            int w = Game.font.stringWidth(count) + 4;
            g.setColor(ChatLayout.colors[5]);
            g.fillRect(third - w - 2, top + 1, w, Config.fontHeight);
            Game.font.drawString(g, count, third - w / 2 - 2, top + 1, 2);
        }
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
    }
}
