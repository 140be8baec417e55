package game;

import javax.microedition.lcdui.Graphics;

import DS.main.GameCanvas;

/*
 * The animated backdrop of the menus and the wait screen (GameCanvas.background): a sky fading from
 * dark to light with clouds drifting to the left, and rolling hills painted over it by paintOverlay.
 */
public final class Backdrop {

    private final int[] cloudX = {10, 90, 170, 250};
    private final int[] cloudY = {12, 40, 24, 56};

    public final void update() {
        for (int i = 0; i < cloudX.length; i++) {
            if (GameCanvas.frameCount % (i + 2) == 0 && --cloudX[i] < -60) {
                cloudX[i] = GameCanvas.screenWidth / Config.scale + 20;
            }
        }
    }

    public final void paint(Graphics g) {
        int h = GameCanvas.screenHeight / 8 + 1;
        for (int i = 0; i < 8; i++) {
            g.setColor(0x10 + i * 0x08, 0x30 + i * 0x10, 0x70 + i * 0x10);
            g.fillRect(0, i * h, GameCanvas.screenWidth, h);
        }
        g.setColor(0xfff1e8);
        int s = Config.scale;
        for (int i = 0; i < cloudX.length; i++) {
            int x = cloudX[i] * s;
            int y = cloudY[i] * s;
            g.fillArc(x, y, 30 * s, 14 * s, 0, 360);
            g.fillArc(x + 12 * s, y - 7 * s, 26 * s, 18 * s, 0, 360);
            g.fillArc(x + 26 * s, y, 30 * s, 14 * s, 0, 360);
        }
    }

    public final void paintOverlay(Graphics g) {
        int w = GameCanvas.screenWidth / 2;
        int h = GameCanvas.screenHeight;
        g.setColor(0x008751);
        g.fillArc(-w / 2, h - h / 5, w * 2, h / 2, 0, 180);
        g.setColor(0x00a85f);
        g.fillArc(w / 2, h - h / 6, w * 2, h / 2, 0, 180);
    }
}
