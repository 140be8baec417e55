/*
 * Base for canvas elements that paint and update; remove() drops the element from the canvas
 * element list.
 */
package game;

import javax.microedition.lcdui.Graphics;

public abstract class DisplayElement
{
  public boolean focused = false;

  public abstract void paint(Graphics g);

  public abstract void update();

  public void remove()
  {
    DS.main.GameCanvas.elements.removeElement(this);
  }

  public void paintOverlay(Graphics g)
  {
  }
}
