package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An effect attached to the area map (GameScreen.addObserver): the world view updates it every
 * frame and paints it under the entities, in world pixels.
 */
public interface WorldObserver {

    /**
     * Returns false once the effect is over; the world view then drops it.
     */
    boolean update();

    void paint(Graphics g);
}
