/*
 * Checks that a ListScroller turns a held key and a pointer tap into row selections on the shown
 * screen, using a Probe screen that logs each selectIndex call.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import DS.main.GameCanvas;
import veltania.microedition.Host;
import veltania.microedition.MainMidlet;

public class UiATest {

    /**
     * Records every selectIndex call in seen, labelled "key" when dragged is true and "tap" when
     * it is false, so one string shows both the order and the kind of each selection.
     */
    static final class Probe extends Screen {
        String seen = "";

        public void selectIndex(int index, boolean dragged) {
            seen += "select " + index + (dragged ? " key;" : " tap;");
        }
    }

    @BeforeClass
    public static void device() {
        Host.start();
        if (MainMidlet.instance == null) {
            new MainMidlet();
        }
        if (GameCanvas.instance == null) {
            new GameCanvas();
        }
    }

    /**
     * Shows a new probe with no dialog in front, runs one frame so it becomes current, and clears
     * whatever that frame recorded.
     */
    private static Probe showProbe() {
        GameCanvas.dialog = null;
        Probe probe = new Probe();
        probe.show();
        GameCanvas.step();
        probe.seen = "";
        return probe;
    }

    @Test
    public void listTapsAndKeysSelectRows() {
        Probe probe = showProbe();
        ListScroller list = new ListScroller();
        list.setup(0, 20, 100, 10, 100, 100, 100, 30, 10);
        // keys[8] held for one update selects row 1 through the key path.
        GameCanvas.keys[8] = true;
        list.update();
        GameCanvas.keys[8] = false;
        // A pointer press at (60,45), with both pointer flags set for one update, selects row 2 as
        // a tap; the flags are cleared afterwards so later frames see no pointer.
        GameCanvas.instance.invokePointerPressed(60, 45);
        GameCanvas.pointerPressed = GameCanvas.pointerReleased = true;
        list.update();
        GameCanvas.pointerPressed = GameCanvas.pointerReleased = false;
        assertEquals("select 1 key;select 2 tap;", probe.seen);
    }
}
