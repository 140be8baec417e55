/*
 * Speech bubble placed at a map point. It draws a bubble image, an icon and a text label, with the
 * icon and text bobbing vertically as frame cycles through 0 to 7.
 */
package game;

import DS.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

public final class ChatBubble extends GameObject {

    private String text;
    private byte frame;
    private byte unused;

    public ChatBubble(String text, int x, int y) {
        unused = 0;
        depth = 8;
        this.x = x;
        this.y = y;
        this.text = text;
        // A random starting frame keeps bubbles created at the same time out of step.
        frame = (byte) MathUtil.random(8);
    }

    public final void update() {
        // frame wraps from 7 back to 0, so frame / 2 gives a vertical offset of 0 to 3 unscaled
        // units.
        frame++;
        if (frame >= 8) {
            frame = 0;
        }
    }

    public final void paint(Graphics graphics) {
        // Nothing is drawn while MenuController flag 1 equals 1.
        if (MenuController.getInstance().flags[1] == 1) {
            return;
        }
        // only drawn while inside the visible camera area
        if (x * Config.scale >= Camera.getInstance().x
                && x * Config.scale <= Camera.getInstance().x + GameCanvas.screenWidth
                && y * Config.scale >= Camera.getInstance().y
                && y * Config.scale <= Camera.getInstance().y + GameCanvas.screenHeight + 10
                && GameCanvas.currentScreen != Menu.getInstance()) {
            // The position is compared in scaled pixels against the camera rectangle, allowing 10
            // extra pixels below. Anchor 3 centres the bubble image on the point, and anchor 33
            // puts the icon's bottom centre there.
            graphics.drawImage(TileMap.bubbleImage, x * Config.scale, y * Config.scale, 3);
            if (GameScreen.getInstance().iconSheet != null) {
                GameScreen.getInstance().iconSheet.drawFrameAt(0, x * Config.scale, (y - 10 + (frame / 2)) * Config.scale, 0, 33, graphics);
            }
            GameCanvas.labelFont.drawString(graphics, text, x * Config.scale, (y - 32 + (frame / 2)) * Config.scale, 2);
        }
    }
}
