/*
 * Draws two inner canvases onto one full-screen canvas and forwards input to one of them. init
 * must run first: it creates the single instance and chooses a side-by-side layout when the screen
 * is wider than it is tall. The first setCurrent call fixes the top half and later calls set the
 * bottom half; until both exist, paint and every input handler do nothing. start launches a thread
 * that repaints every 20 ms and outlines the active half in red.
 */
package veltania.microedition.lcdui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import veltania.microedition.midlet.MIDlet;

// Shows two canvases side by side (wide screen) or one above the other, and routes input to the active half.
public final class Display extends javax.microedition.lcdui.Canvas implements Runnable {

    /**
     * In wide mode, topCanvas is the left half and bottomCanvas the right half.
     */
    private static Canvas topCanvas, bottomCanvas;
    public static Display instance;
    /**
     * A value of 1 selects topCanvas and 2 selects bottomCanvas. Key events go to this half, and
     * each pointer event resets it to the half the pointer lands in.
     */
    private static int activeHalf = 1;
    public static boolean wideScreenMode = false;

    public Display() {
        setFullScreenMode(true);
    }

    public static void init() {
        instance = new Display();
        if (instance.getWidth() > instance.getHeight()) {
            wideScreenMode = true;
        }
    }

    /**
     * The midlet argument is ignored; every caller gets the one instance made by init.
     */
    public static Display getDisplay(MIDlet midlet) {
        return instance;
    }

    public final void setCurrent(Displayable d) {
        if (topCanvas == null) {
            topCanvas = (Canvas) d;
            return;
        }
        // Passing the top canvas again is ignored. Any other displayable replaces the bottom one,
        // and one that is not this package's Canvas fails the cast.
        if (topCanvas != d) {
            bottomCanvas = (Canvas) d;
        }
    }

    protected final void paint(Graphics g) {
        if (topCanvas == null || bottomCanvas == null) {
            return;
        }

        Image image;
        if (wideScreenMode) {
            image = Image.createImage(getWidth() / 2, getHeight());
        } else {
            image = Image.createImage(getWidth(), getHeight() / 2);
        }

        // One image is reused for both halves: the top canvas is painted and copied out before the
        // bottom canvas is painted into it.
        topCanvas.paint(image.getGraphics());
        g.drawImage(image, 0, 0, 0);

        bottomCanvas.paint(image.getGraphics());
        if (wideScreenMode) {
            g.drawImage(image, getWidth() / 2, 0, 0);
        } else {
            g.drawImage(image, 0, getHeight() / 2, 0);
        }
        g.setColor(0xFF0000);
        if (wideScreenMode) {
            // Subtracting 1 keeps the outline inside its half. On a 320x240 wide screen with
            // active half 2, the rectangle starts at x 160 with width 159, covering pixels 160 to
            // 319.
            g.drawRect(activeHalf == 2 ? getWidth() / 2 : 0, 0, getWidth() / 2 - 1, getHeight() - 1);
        } else {
            g.drawRect(0, activeHalf == 2 ? getHeight() / 2 : 0, getWidth() - 1, getHeight() / 2 - 1);
        }
    }

    protected final void keyPressed(int keyCode) {
        // As paint shows nothing before both halves are set, input waits for them too
        if (bottomCanvas == null) {
            return;
        }
        // Key code -10 switches the active half and is never forwarded.
        if (keyCode == -10) {
            if (activeHalf == 1) {
                activeHalf = 2;
            } else {
                activeHalf = 1;
            }
            return;
        }
        if (activeHalf == 1) {
            topCanvas.invokeKeyPressed(keyCode);
            return;
        }
        bottomCanvas.invokeKeyPressed(keyCode);
    }

    protected final void keyRepeated(int keyCode) {
        if (bottomCanvas == null) {
            return;
        }
        if (activeHalf == 1) {
            topCanvas.invokeKeyRepeated(keyCode);
            return;
        }
        bottomCanvas.invokeKeyRepeated(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        if (bottomCanvas == null) {
            return;
        }
        if (activeHalf == 1) {
            topCanvas.invokeKeyReleased(keyCode);
            return;
        }
        bottomCanvas.invokeKeyReleased(keyCode);
    }

    protected final void pointerPressed(int x, int y) {
        if (bottomCanvas == null) {
            return;
        }
        if (!wideScreenMode) {
            // Touches in the lower half are shifted into that canvas's own coordinates: with a
            // height of 320, y 200 becomes y 40 for bottomCanvas.
            if (y >= getHeight() / 2) {
                y -= getHeight() / 2;
                activeHalf = 2;
                bottomCanvas.invokePointerPressed(x, y);
            } else {
                activeHalf = 1;
                topCanvas.invokePointerPressed(x, y);
            }
            return;
        }
        if (x >= getWidth() / 2) {
            x -= getWidth() / 2;
            activeHalf = 2;
            bottomCanvas.invokePointerPressed(x, y);
            return;
        }
        activeHalf = 1;
        topCanvas.invokePointerPressed(x, y);
    }

    /**
     * Each drag event is routed by its own position, so a drag that crosses the split moves to the
     * other canvas partway through the gesture.
     */
    protected final void pointerDragged(int x, int y) {
        if (bottomCanvas == null) {
            return;
        }
        if (!wideScreenMode) {
            if (y >= getHeight() / 2) {
                y -= getHeight() / 2;
                activeHalf = 2;
                bottomCanvas.invokePointerDragged(x, y);
            } else {
                activeHalf = 1;
                topCanvas.invokePointerDragged(x, y);
            }
            return;
        }
        if (x >= getWidth() / 2) {
            x -= getWidth() / 2;
            activeHalf = 2;
            bottomCanvas.invokePointerDragged(x, y);
            return;
        }
        activeHalf = 1;
        topCanvas.invokePointerDragged(x, y);
    }

    protected final void pointerReleased(int x, int y) {
        if (bottomCanvas == null) {
            return;
        }
        if (!wideScreenMode) {
            if (y >= getHeight() / 2) {
                y -= getHeight() / 2;
                activeHalf = 2;
                bottomCanvas.invokePointerReleased(x, y);
            } else {
                activeHalf = 1;
                topCanvas.invokePointerReleased(x, y);
            }
            return;
        }
        if (x >= getWidth() / 2) {
            x -= getWidth() / 2;
            activeHalf = 2;
            bottomCanvas.invokePointerReleased(x, y);
            return;
        }
        activeHalf = 1;
        topCanvas.invokePointerReleased(x, y);
    }

    public final void start() {
        new Thread(this).start();
    }

    public final void run() {
        while (true) {
            repaint();
            try {
                // The 20 ms sleep limits redraws to about 50 per second; interruption is ignored
                // and the loop never ends.
                Thread.sleep(20L);
            } catch (InterruptedException ex) {
            }
        }
    }
}
