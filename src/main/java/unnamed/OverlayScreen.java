package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/*
 * The screen shown while the game waits with a text (Game.showProgress): only the backdrop, with
 * the wait text that the canvas paints over everything. Floating texts drawn over it use screen
 * pixels.
 */
public final class OverlayScreen extends MenuScreen {

    public static OverlayScreen instance;

    public static OverlayScreen getInstance() {
        if (instance == null) {
            instance = new OverlayScreen();
        }
        return instance;
    }

    public final void update() {
        Game.background.update();
    }

    public final void paint(Graphics g) {
        Game.background.paint(g);
        Game.background.paintOverlay(g);
    }
}
