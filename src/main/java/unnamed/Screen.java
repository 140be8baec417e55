/*
 * Base for screens: subclasses supply update and paint, onExit removes this screen from
 * Game.overlays, and paintOverlay does nothing by default.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Screen {
    public boolean needsRedraw = false;

    public abstract void update();

    public abstract void paint(Graphics g);

    public void onExit() {
        main.Game.overlays.removeElement(this);
    }

    public void paintOverlay(Graphics g) {
    }
}
