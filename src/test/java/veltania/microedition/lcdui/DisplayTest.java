/*
 * Tests the two-half Display, where two canvases set in turn become the top and bottom halves. The
 * tests expect keys to reach only the active half and key -10 to switch halves. A tap should pick
 * the half it lands in and arrive in that half's own coordinates. Input should be ignored until
 * both halves are set. Each test starts from fresh(), which resets Display's static fields by
 * reflection.
 */
package veltania.microedition.lcdui;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

import veltania.microedition.Host;

public class DisplayTest {

    static final class Half extends Canvas {
        String last = "";

        public void paint(Graphics g) {
        }

        protected void keyPressed(int keyCode) {
            last = "key " + keyCode;
        }

        protected void pointerPressed(int x, int y) {
            last = "tap " + x + "," + y;
        }
    }

    // The halves and the active one are static: start from no halves shown and the first half active.
    private static Display fresh() throws Exception {
        Host.start();
        for (String name : new String[] {"topCanvas", "bottomCanvas", "activeHalf"}) {
            Field field = Display.class.getDeclaredField(name);
            field.setAccessible(true);
            // activeHalf is boxed to an Integer for Field.set, and the canvas fields are cleared
            // to null.
            field.set(null, name.equals("activeHalf") ? (Object) 1 : null);
        }
        Display.init();
        return Display.instance;
    }

    @Test
    public void keysAndTapsGoToTheActiveHalf() throws Exception {
        fresh();
        Half top = new Half();
        Half bottom = new Half();
        Display d = Display.instance;
        d.setCurrent(top);
        d.setCurrent(bottom);
        // The screen splits along the width in wide-screen mode and along the height otherwise.
        // For example, with a height of 320, half is 160, and a tap at (20, 167) should reach the
        // bottom canvas as (20, 7).
        int half = Display.wideScreenMode ? d.getWidth() / 2 : d.getHeight() / 2;

        d.keyPressed(53);
        assertEquals("key 53", top.last);
        // Key -10 moves input to the other half, so 50 reaches the bottom and the top keeps "key
        // 53".
        d.keyPressed(-10);
        d.keyPressed(50);
        assertEquals("key 50", bottom.last);
        assertEquals("key 53", top.last);

        top.last = "";
        // A tap in the top half makes that half active again, so the next key also goes there.
        d.pointerPressed(10, 10);
        assertEquals("tap 10,10", top.last);
        d.keyPressed(56);
        assertEquals("key 56", top.last);

        if (Display.wideScreenMode) {
            d.pointerPressed(half + 7, 20);
        } else {
            d.pointerPressed(20, half + 7);
        }
        assertEquals(Display.wideScreenMode ? "tap 7,20" : "tap 20,7", bottom.last);
        d.keyPressed(52);
        assertEquals("key 52", bottom.last);
    }

    // Before the second half is set nothing is shown, and keys, the switch and taps are ignored
    @Test
    public void inputWaitsForBothHalves() throws Exception {
        Display d = fresh();
        Half top = new Half();
        d.setCurrent(top);
        d.keyPressed(-10);
        d.keyPressed(50);
        d.keyReleased(50);
        d.pointerPressed(d.getWidth() - 1, d.getHeight() - 1);
        assertEquals("", top.last);
    }
}
