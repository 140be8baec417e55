package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * Shown instead of the world screen when an area is entered while Platform.loginState is not 0:
 * the area already runs behind it, and "Enter" (or any tap) puts loginState back to 0 and
 * enters the world screen.
 */
public final class Stage extends MenuScreen {

    private static Stage instance;

    public static Stage getInstance() {
        if (instance == null) {
            instance = new Stage();
        }
        return instance;
    }

    public Stage() {
        this.centerCommand = new MenuItem("Enter", 0, this);
    }

    public final void handleMenuAction(int code) {
        Platform.loginState = 0;
        GameScreen.getInstance().enter();
    }

    public final void update() {
        Game.hub.update();
    }

    public final void updateScreen() {
        super.updateScreen();
        if (Game.pointerReleased) {
            Game.pointerReleased = false;
            handleMenuAction(0);
        }
    }

    public final void paint(Graphics g) {
        GameScreen.getInstance().paintOverlay(g);
        super.paint(g);
    }
}
