package game;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import DS.main.GameCanvas;
import veltania.microedition.Host;
import veltania.microedition.MainMidlet;

// Copy A's screens name one hook differently per file; Screen chains the names, so each reaches the
// screen whatever name it overrides.
public class UiATest {

    static final class Probe extends Screen {
        String seen = "";

        public void updateScreen() {
            seen += "logic;";
        }

        public void updateOverlay() {
            seen += "input;";
        }

        public void enterScreen() {
            seen += "enter;";
            super.enterScreen();
        }

        public void onDialogCommand(int code, int index) {
            seen += "command " + code + " " + index + ";";
        }

        public void handleAction(int code, int index) {
            seen += "row " + code + " " + index + ";";
        }

        public void selectIndex(int index, boolean dragged) {
            seen += "select " + index + (dragged ? " key;" : " tap;");
        }

        public void setHidden(boolean hidden) {
            seen += hidden ? "hide;" : "";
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

    private static Probe showProbe() {
        GameCanvas.dialog = null;
        Probe probe = new Probe();
        probe.show();
        GameCanvas.step();
        probe.seen = "";
        return probe;
    }

    @Test
    public void everyNameOfAHookIsReached() {
        Probe probe = showProbe();
        probe.leftCommand = new MenuItem("Menu", 5, 3);
        GameCanvas.instance.keyPressez(-6);
        GameCanvas.step();
        assertEquals("command 5 3;logic;input;", probe.seen);
        probe.seen = "";
        Vector rows = new Vector();
        rows.addElement(new MenuItem("close tab", 10, 4));
        FontSet.getInstance().show(rows, 0);
        FontSet.getInstance().handleMenu(0);
        GameCanvas.currentScreen.show();
        assertEquals("row 10 4;enter;", probe.seen);
    }

    @Test
    public void listTapsAndKeysSelectRows() {
        Probe probe = showProbe();
        ListScroller list = new ListScroller();
        list.configure(0, 20, 100, 10, 100, 100, 100, 30, 10);
        GameCanvas.keys[8] = true;
        list.update();
        GameCanvas.keys[8] = false;
        GameCanvas.instance.pointerPressez(60, 45);
        GameCanvas.pointerPressed = GameCanvas.pointerReleased = true;
        list.update();
        GameCanvas.pointerPressed = GameCanvas.pointerReleased = false;
        assertEquals("select 1 key;select 2 tap;", probe.seen);
    }
}
