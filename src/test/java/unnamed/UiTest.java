/*
 * Tests the shared UI parts: soft keys, the menu and popup overlays, the scroll list, multi-tap
 * text input, sideways-scrolling text and title-band tabs. Probe is a MenuScreen that only records
 * the callbacks it gets, and Count is an Action that counts its runs, so each test can see which
 * path an event took. Before each test every dialog is closed, the screen cleared, and a new Probe
 * shown, so it is the current screen when events arrive. Keys and taps go either through the
 * canvas with a game step, or through the pointer flags plus direct update() calls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import main.Game;
import veltania.microedition.Host;

public class UiTest {

    /**
     * Each field holds the last value passed in, and -1 means that callback was never called.
     * handleCommand and handleSubCommand share param, so the later call wins.
     */
    static final class Probe extends MenuScreen {
        int command = -1;
        int param;
        int menuAction = -1;
        int sub = -1;
        int selected = -1;
        boolean tapped;
        boolean hidden;

        public void handleCommand(int code, int p) {
            command = code;
            param = p;
        }

        public void handleMenuAction(int code) {
            menuAction = code;
        }

        public void handleSubCommand(int code, int p) {
            sub = code;
            param = p;
        }

        /**
         * Scroll lists report their selection here, along with whether it came from a tap.
         */
        public void setSelected(int index, boolean tap) {
            selected = index;
            tapped = tap;
        }

        public void setHideSelection(boolean hide) {
            hidden = hide;
        }
    }

    static final class Count implements Action {
        int runs;

        public void execute() {
            runs++;
        }
    }

    private Probe screen;

    @BeforeClass
    public static void device() {
        Host.start();
        if (Game.canvas == null) {
            new Game();
        }
        Game.setMetrics(240, 320);
    }

    @Before
    public void clean() {
        while (Game.dialog != null) {
            Game.closeDialog();
        }
        Game.clearScreen();
        screen = new Probe();
        screen.show();
    }

    /**
     * Releasing only after the step means the frame sees the key held.
     */
    private static void press(int keyCode) {
        Game.canvas.invokeKeyPressed(keyCode);
        Game.step();
        Game.canvas.invokeKeyReleased(keyCode);
    }

    private static void tap(int x, int y) {
        // Both pointer events come before the step, so the frame sees a finished tap.
        Game.canvas.invokePointerPressed(x, y);
        Game.canvas.invokePointerReleased(x, y);
        Game.step();
    }

    @Test
    public void softKeysRunTheirItem() {
        Count ok = new Count();
        // Three MenuItem forms: code with param ends in handleCommand, code with a screen ends in
        // that screen's handleMenuAction, and an Action is executed.
        screen.leftCommand = new MenuItem("Menu", 5, 3);
        screen.rightCommand = new MenuItem("Exit", 2, screen);
        screen.centerCommand = new MenuItem("ok", ok);
        // -6 is the left soft key, -7 the right one and -5 the centre.
        press(-6);
        assertEquals(5, screen.command);
        assertEquals(3, screen.param);
        press(-7);
        assertEquals(2, screen.menuAction);
        press(-5);
        assertEquals(1, ok.runs);
        // Soft keys never go through handleSubCommand.
        assertEquals(-1, screen.sub);
    }

    @Test
    public void aTapOnTheSoftKeyBarRunsThatKey() {
        screen.rightCommand = new MenuItem("Close", 7);
        // The middle of the bar and a point just above its right end must both do nothing. Only a
        // tap inside the bottom band at the right end runs the right key.
        tap(Game.screenWidth / 2, Game.screenHeight - 2);
        assertEquals(-1, screen.command);
        tap(Game.screenWidth - 5, Game.screenHeight - Game.softKeyHeight - 5);
        assertEquals(-1, screen.command);
        tap(Game.screenWidth - 5, Game.screenHeight - 2);
        assertEquals(7, screen.command);
    }

    @Test
    public void menuRowsGoBackToTheScreenBelow() {
        Count upgrade = new Count();
        Vector rows = new Vector();
        rows.addElement(new MenuItem("close tab", 10, 4));
        rows.addElement(new MenuItem("Upgrade store", upgrade));
        // Count before showing, so the menu is expected to add exactly one overlay and remove it
        // again.
        int open = Game.overlayCount;
        MenuManager.getInstance().show(rows, 0);
        assertSame(MenuManager.getInstance(), Game.currentScreen);
        assertEquals(open + 1, Game.overlayCount);
        // Choosing the first row closes the menu and hands its code and param to the screen below
        // as a sub-command, not a command.
        press(-5);
        assertSame(screen, Game.currentScreen);
        assertEquals(10, screen.sub);
        assertEquals(4, screen.param);
        assertEquals(-1, screen.command);
        MenuManager.getInstance().show(rows, 0);
        // '8' moves to the second row. The left soft key then runs that row's action, and the
        // overlay count is back where it started.
        press('8');
        press(-6);
        assertEquals(1, upgrade.runs);
        assertEquals(open, Game.overlayCount);
    }

    @Test
    public void popupRunsThePickedRowAndClosesOnATapOutside() {
        Count chosen = new Count();
        Vector rows = new Vector();
        rows.addElement(new MenuItem("x", 99, 1));
        rows.addElement(new MenuItem("Message", chosen));
        PopupMenu.getInstance().show(rows);
        // After '2' the selection is on the "Message" row, which the centre key then runs, closing
        // the popup.
        press('2');
        press(-5);
        assertSame(screen, Game.currentScreen);
        assertEquals(1, chosen.runs);
        PopupMenu.getInstance().show(rows);
        // A tap at (1, 1), outside the popup, only hides it: no row runs and the screen gets no
        // command.
        tap(1, 1);
        assertSame(screen, Game.currentScreen);
        assertFalse(PopupMenu.getInstance().visible);
        assertEquals(1, chosen.runs);
        assertEquals(-1, screen.command);
    }

    @Test
    public void scrollingKeepsTheSelectionInView() {
        ScrollList list = new ScrollList();
        list.setup(0, 0, 100, 10, 100, 100, 100, 30, 10);
        // scrollStep is the target offset: rows 5, 1 and 9 give 30, 10 and 70. scrollY then moves
        // toward it one update at a time, reaching 70 within ten updates.
        list.scrollTo(5);
        assertEquals(30, ScrollList.scrollStep);
        list.scrollTo(1);
        assertEquals(10, ScrollList.scrollStep);
        list.scrollTo(9);
        assertEquals(70, ScrollList.scrollStep);
        for (int i = 0; i < 10; i++) {
            list.update();
        }
        assertEquals(70, ScrollList.scrollY);
    }

    @Test
    public void listKeysMoveOnlySingleColumnLists() {
        ScrollList list = new ScrollList();
        list.setup(0, 0, 100, 10, 100, 100, 100, 30, 10);
        // Held key 8 in this layout moves the selection to 1 and reports it as a key, not a tap.
        Game.keys[8] = true;
        list.update();
        assertEquals(1, screen.selected);
        assertFalse(screen.tapped);
        // Set up again with other sizes, the same held key must leave the selection alone.
        list.setup(0, 0, 20, 20, 100, 100, 100, 40, 25);
        screen.selected = -1;
        list.update();
        Game.keys[8] = false;
        assertEquals(-1, screen.selected);
    }

    @Test
    public void aTapSelectsTheRowUnderItAndADragOnlyScrolls() {
        ScrollList list = new ScrollList();
        list.setup(0, 20, 50, 10, 100, 100, 100, 30, 10);
        // Pressed and released at (60, 35) with no movement, the tap selects index 3 and marks it
        // as tapped.
        Game.canvas.invokePointerPressed(60, 35);
        Game.pointerPressed = true;
        list.update();
        Game.pointerPressed = false;
        Game.pointerReleased = true;
        list.update();
        Game.pointerReleased = false;
        assertEquals(3, screen.selected);
        assertTrue(screen.tapped);
        screen.selected = -1;
        Game.canvas.invokePointerPressed(60, 45);
        Game.pointerPressed = true;
        list.update();
        Game.pointerPressed = false;
        // Dragging hides the selection and scrolls the list. Releasing after the drag must select
        // nothing.
        Game.canvas.invokePointerDragged(60, 20);
        list.update();
        assertTrue(screen.hidden);
        assertTrue(ScrollList.scrollY != 0);
        Game.pointerReleased = true;
        list.update();
        Game.pointerReleased = false;
        assertEquals(-1, screen.selected);
        Game.step();
    }

    @Test
    public void keypadTypesByMultiTap() {
        TextInput input = new TextInput();
        // The limit of three characters is why the '4' after the space adds nothing.
        input.setMaxLength(3);
        // Two presses of '2' give its second letter, "b". Another key commits it and starts a new
        // letter.
        input.handleKey('2');
        input.handleKey('2');
        input.handleKey('3');
        assertEquals("bd", input.getText());
        input.handleKey('*');
        input.handleKey('0');
        input.handleKey('4');
        assertEquals("bd ", input.getText());
        // Together, -8 and the clear command take "bd " down to "b".
        input.handleKey(-8);
        input.getClearCommand().execute();
        assertEquals("b", input.getText());
        input.handleKey('4');
        assertEquals("bG", input.getText());
    }

    @Test
    public void wideTextScrollsSidewaysAndStartsOver() {
        TextEntry line = new TextEntry("long text", 100);
        // Starts from the initial offset, so a value above 40 at any point would fail the test.
        int highest = line.offset;
        // Over 31 updates of 60, the offset climbs no higher than 40 and ends at -20, having begun
        // again.
        for (int i = 0; i < 31; i++) {
            line.update(60);
            highest = Math.max(highest, line.offset);
        }
        assertEquals(40, highest);
        assertEquals(-20, line.offset);
    }

    @Test
    public void tapsOnTheTitleBandSwitchTabs() {
        ChatLayout layout = ChatLayout.getInstance();
        layout.setup("chat", 150, 100, 3);
        // The y is the middle of the title band; only x decides the result.
        int y = layout.top + ChatLayout.titleHeight / 2;
        Game.pointerX = layout.x + 5;
        Game.pointerY = y;
        assertEquals(-1, layout.getTappedDirection());
        Game.pointerX = layout.x + 145;
        assertEquals(1, layout.getTappedDirection());
        Game.pointerX = layout.x + 75;
        assertEquals(0, layout.getTappedDirection());
        // With a single tab the right end no longer switches; it gives 0, like the middle.
        layout.setTabCount(1);
        Game.pointerX = layout.x + 145;
        assertEquals(0, layout.getTappedDirection());
    }
}
