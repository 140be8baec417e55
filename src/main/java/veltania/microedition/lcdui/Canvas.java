package veltania.microedition.lcdui;

import javax.microedition.lcdui.Graphics;

public abstract class Canvas extends javax.microedition.lcdui.Canvas {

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

    public final void keyPressez(int keyCode) {
        keyPressed(keyCode);
    }

    public final void keyRepeatez(int keyCode) {
        keyRepeated(keyCode);
    }

    public final void keyReleasez(int keyCode) {
        keyReleased(keyCode);
    }

    public final void pointerDraggez(int x, int y) {
        pointerDragged(x, y);
    }

    public final void pointerPressez(int x, int y) {
        pointerPressed(x, y);
    }

    public final void pointerReleasez(int x, int y) {
        pointerReleased(x, y);
    }

}
