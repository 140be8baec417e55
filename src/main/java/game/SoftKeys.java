package game;

import DS.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

/*
 * The soft-key bar at the bottom of the screen (GameCanvas.softKeyHeight high): the three labels in
 * key mode, three tappable buttons in touch mode, plus the unread-notice count.
 */
public final class SoftKeys {
    public static boolean touchMode;

    // Runs the command of the key tapped on the bar; other taps are left for the screen.
    public static void handle(MenuItem left, MenuItem center, MenuItem right) {
        if (!GameCanvas.pointerReleased || GameCanvas.pointerY < GameCanvas.screenHeight - GameCanvas.softKeyHeight) {
            return;
        }
        int third = GameCanvas.screenWidth / 3;
        MenuItem item = GameCanvas.pointerX < third ? left : GameCanvas.pointerX < third * 2 ? center : right;
        if (item != null) {
            GameCanvas.pointerReleased = false;
            item.perform();
        }
    }

    // Paints the bar in screen coordinates, whatever translation the screen left (ChatScreen's tab).
    public static void paint(Graphics g, MenuItem left, MenuItem center, MenuItem right) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        int height = GameCanvas.softKeyHeight;
        int top = GameCanvas.screenHeight - height;
        int third = GameCanvas.screenWidth / 3;
        int textY = top + (height - Config.fontHeight) / 2;
        g.setClip(0, top, GameCanvas.screenWidth, height);
        g.setColor(0);
        g.fillRect(0, top, GameCanvas.screenWidth, height);
        MenuItem[] keys = {left, center, right};
        for (int i = 0; i < 3; i++) {
            if (keys[i] == null || keys[i].text == null) {
                continue;
            }
            if (touchMode) {
                g.setColor(Ui.colors[0]);
                g.fillRoundRect(i * third + 2, top + 2, third - 4, height - 4, 6, 6);
                g.setColor(Ui.colors[1]);
                g.drawRoundRect(i * third + 2, top + 2, third - 5, height - 5, 6, 6);
                GameCanvas.font.drawString(g, keys[i].text, i * third + third / 2, textY, 2);
            } else {
                GameCanvas.font.drawString(g, keys[i].text, i == 0 ? Config.padding : i == 1 ? GameCanvas.screenWidth / 2 : GameCanvas.screenWidth - Config.padding, textY, i == 0 ? 0 : i == 1 ? 2 : 1);
            }
        }
        if (Screen.unreadCount > 0) {
            String count = String.valueOf(Screen.unreadCount);
            int w = GameCanvas.font.stringWidth(count) + 4;
            g.setColor(Ui.colors[5]);
            g.fillRect(third - w - 2, top + 1, w, Config.fontHeight);
            GameCanvas.font.drawString(g, count, third - w / 2 - 2, top + 1, 2);
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
}
