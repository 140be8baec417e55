package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/*
 * The animated backdrop of the menus and the wait screen (Game.background): a sky fading from dark
 * to light with clouds drifting to the left, and rolling hills painted over it by paintOverlay.
 */
public final class Backdrop {

    private final int[] cloudX = {10, 90, 170, 250};
    private final int[] cloudY = {12, 40, 24, 56};

    public final void update() {
        for (int i = 0; i < this.cloudX.length; i++) {
            if (Game.frameCount % (i + 2) == 0 && --this.cloudX[i] < -60) {
                this.cloudX[i] = Game.screenWidth / Config.scale + 20;
            }
        }
    }

    public final void paint(Graphics g) {
        int bands = 8;
        int h = Game.screenHeight / bands + 1;
        for (int i = 0; i < bands; i++) {
            g.setColor(0x10 + i * 0x08, 0x30 + i * 0x10, 0x70 + i * 0x10);
            g.fillRect(0, i * h, Game.screenWidth, h);
        }
        g.setColor(0xfff1e8);
        for (int i = 0; i < this.cloudX.length; i++) {
            int x = this.cloudX[i] * Config.scale;
            int y = this.cloudY[i] * Config.scale;
            int s = Config.scale;
            g.fillArc(x, y, 30 * s, 14 * s, 0, 360);
            g.fillArc(x + 12 * s, y - 7 * s, 26 * s, 18 * s, 0, 360);
            g.fillArc(x + 26 * s, y, 30 * s, 14 * s, 0, 360);
        }
    }

    public final void paintOverlay(Graphics g) {
        int w = Game.screenWidth / 2;
        g.setColor(0x008751);
        g.fillArc(-w / 2, Game.screenHeight - Game.screenHeight / 5, w * 2, Game.screenHeight / 2, 0, 180);
        g.setColor(0x00a85f);
        g.fillArc(w / 2, Game.screenHeight - Game.screenHeight / 6, w * 2, Game.screenHeight / 2, 0, 180);
    }
}
