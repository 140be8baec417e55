package game;

import DS.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Shown instead of CityScreen when an area is entered while HouseState.mode is not 0: the area
 * already runs behind it, and "Enter" (or any tap) puts the mode back to 0 and enters CityScreen.
 */
public final class HouseScreen extends Screen {

    private static HouseScreen instance;

    public static HouseScreen getInstance() {
        if (instance == null) {
            instance = new HouseScreen();
        }
        return instance;
    }

    public HouseScreen() {
        centerCommand = new MenuItem("Enter", 0, this);
    }

    public final void handleMenu(int code) {
        HouseState.mode = 0;
        CityScreen.getInstance().show();
    }

    public final void updateScreen() {
        Camera.getInstance().update();
    }

    public final void handleInput() {
        super.handleInput();
        if (GameCanvas.pointerReleased) {
            GameCanvas.pointerReleased = false;
            handleMenu(0);
        }
    }

    public final void paint(Graphics g) {
        CityScreen.getInstance().drawOverlay(g);
        super.paint(g);
    }
}
