/*
 * Base class for the inner screens. It reports half the real screen size along the split axis and
 * exposes the protected input callbacks as public methods, so Display can forward events to it.
 */
package veltania.microedition.lcdui;

import javax.microedition.lcdui.Graphics;

public abstract class Canvas extends javax.microedition.lcdui.Canvas {

    /**
     * In portrait mode the halves are stacked, so a 240x320 screen reports a height of 160 here
     * while the width stays 240.
     */
    public final int getHeight() {
        if (!Display.wideScreenMode) {
            return super.getHeight() / 2;
        }
        return super.getHeight();
    }

    public int getWidth() {
        if (Display.wideScreenMode) {
            return super.getWidth() / 2;
        }
        return super.getWidth();
    }

    public abstract void paint(Graphics g);

    public final void invokeKeyPressed(int keyCode) {
        keyPressed(keyCode);
    }

    public final void invokeKeyRepeated(int keyCode) {
        keyRepeated(keyCode);
    }

    public final void invokeKeyReleased(int keyCode) {
        keyReleased(keyCode);
    }

    public final void invokePointerDragged(int x, int y) {
        pointerDragged(x, y);
    }

    public final void invokePointerPressed(int x, int y) {
        pointerPressed(x, y);
    }

    public final void invokePointerReleased(int x, int y) {
        pointerReleased(x, y);
    }

}
