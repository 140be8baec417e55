package game;

import javax.microedition.lcdui.Graphics;

/**
 * An effect attached to the area map (CityScreen.addEffect): the camera updates it every frame and
 * paints it under the map nodes, in screen pixels.
 */
public interface MapEffect {

    /**
     * Returns false once the effect is over; the camera then drops it.
     */
    boolean update();

    void paint(Graphics g);
}
