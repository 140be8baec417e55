package game;

import javax.microedition.lcdui.Graphics;

import DS.main.GameCanvas;

/*
 * The screen shown while the game waits with a text (GameCanvas.showWaiting): only the backdrop, with
 * the wait text that the canvas paints over everything. Floating texts drawn over it use screen
 * pixels.
 */
public final class OverlayScreen extends Screen {

    public static OverlayScreen instance;

    public static OverlayScreen getInstance() {
        if (instance == null) {
            instance = new OverlayScreen();
        }
        return instance;
    }

    public final void update() {
        GameCanvas.background.update();
    }

    public final void paint(Graphics g) {
        GameCanvas.background.paint(g);
        GameCanvas.background.paintOverlay(g);
    }
}
