/*
 * JUnit tests for the Game core: money and price formatting, text wrapping, the confirm, form,
 * message, purchase and list dialogs, and how key input reaches the current screen. Probe is a
 * MenuScreen that records the last command code and key it receives and counts frames in which
 * Game.isKeyPressed(2) holds; Count is an Action that counts its runs. The class setup builds one
 * shared Game at 240x160, and clean closes all dialogs, clears the screen and makes a new Probe
 * current before each test, so each assertion reads only that test's input.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import main.Game;
import veltania.microedition.Host;

public class CoreTest {

    static final class Probe extends MenuScreen {
        int command = -1;
        int keyFrames;
        int lastKey;

        public void handleCommand(int code, int param) {
            command = code;
        }

        public void handleKey(int keyCode) {
            lastKey = keyCode;
        }

        public void update() {
            if (Game.isKeyPressed(2)) {
                keyFrames++;
            }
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
        Game.setMetrics(240, 160);
    }

    @Before
    public void clean() {
        while (Game.dialog != null) {
            Game.closeDialog();
        }
        Game.clearScreen();
        screen = new Probe();
        Game.currentScreen = screen;
    }

    @Test
    public void moneyHasDotsEveryThreeDigits() {
        // Dots group three digits from the right; 999 gets none, and the sign stays in front, so
        // -10000 gives -10.000.
        assertEquals("1.234.567", Game.formatMoney(1234567));
        assertEquals("999", Game.formatMoney(999));
        assertEquals("-10.000", Game.formatMoney(-10000));
    }

    @Test
    public void priceLeavesOutZeroAmountsUnlessAll() {
        // Amounts are joined with a comma; with the last argument false a zero amount is left out,
        // and when both are zero the money amount 0$ remains.
        assertEquals("1.000$, 5 Gold", Game.formatPrice(1000, 5, true));
        assertEquals("1.000$", Game.formatPrice(1000, 0, false));
        assertEquals("5 Gold", Game.formatPrice(0, 5, false));
        assertEquals("0$", Game.formatPrice(0, 0, false));
    }

    @Test
    public void longMessagesAreWrappedToThePanel() {
        Vector lines = new Vector();
        // Every wrapped line, including the one holding the 42-letter word, must measure at most
        // 60 pixels in textFont.
        Game.textFont.wrap("a b c d e f g h i j k l m n o p q r s t u v w x y z aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa", 60, lines);
        assertTrue(lines.size() > 2);
        for (int i = 0; i < lines.size(); i++) {
            assertTrue(Game.textFont.stringWidth((String) lines.elementAt(i)) <= 60);
        }
    }

    @Test
    public void confirmRunsItsActionOnceClosed() {
        Count yes = new Count();
        Game.showConfirm("do you want to buy?", yes);
        Dialog confirm = Game.dialog;
        // -7 closes the confirm without running its action, while -6 closes it and runs the action
        // once.
        confirm.handleKey(-7);
        assertNull(Game.dialog);
        assertEquals(0, yes.runs);
        Game.showConfirm("do you want to buy?", yes);
        Game.dialog.handleKey(-6);
        assertNull(Game.dialog);
        assertEquals(1, yes.runs);
    }

    @Test
    public void aMessageOverTheFormGoesBackToIt() {
        Count submit = new Count();
        InputField[] fields = {new InputField(), new InputField()};
        // Two input fields, a title, label rows and a submit item; the form is made the current
        // dialog by hand.
        Dialog.getInstance().setup(fields, "login", new String[][] {{"User", "name"}, {"", "Password"}}, new MenuItem("login", submit));
        Game.dialog = Dialog.getInstance();
        // On the phone keypad '2' gives a in the first field, -2 moves to the second field and '5'
        // gives j there.
        Game.dialog.handleKey('2');
        Game.dialog.handleKey(-2);
        Game.dialog.handleKey('5');
        assertEquals("a", fields[0].getText());
        assertEquals("j", fields[1].getText());
        // -5 runs submit but keeps the form open; a message shown over it returns to the form on
        // -6, and -7 then closes the form.
        Game.dialog.handleKey(-5);
        assertEquals(1, submit.runs);
        assertSame(Dialog.getInstance(), Game.dialog);
        Game.showMessage("you didn't enter password.");
        Game.dialog.handleKey(-6);
        assertSame(Dialog.getInstance(), Game.dialog);
        Game.dialog.handleKey(-7);
        assertNull(Game.dialog);
    }

    @Test
    public void fullAreaCodeReachesTheScreen() {
        // -5 on this message passes its code 52 to the current screen's handleCommand.
        Game.showMessageWithAction("Full area", 52, null);
        Game.dialog.handleKey(-5);
        assertNull(Game.dialog);
        assertEquals(52, screen.command);
    }

    @Test
    public void purchaseOffersOnlyPricedCurrencies() {
        Count money = new Count();
        Count gold = new Count();
        // With a money price of 0 only the gold choice is offered, so -5 runs gold and not money;
        // an empty list closes on -5.
        Game.showPurchase(0, 20, money, gold, null);
        Game.dialog.handleKey(-5);
        assertEquals(0, money.runs);
        assertEquals(1, gold.runs);
        Game.showList("your character", new Vector());
        Game.dialog.handleKey(-5);
        assertNull(Game.dialog);
    }

    @Test
    public void keysHoldForOneFrameAndNotWhileWaiting() {
        // A press held over two steps counts in one frame only, and handleKey receives the key
        // code.
        Game.canvas.invokeKeyPressed('2');
        Game.step();
        Game.step();
        assertEquals(1, screen.keyFrames);
        assertEquals('2', screen.lastKey);
        // While the progress overlay is current, -6 never reaches the Probe; after clearScreen the
        // Probe is current again and its last key is still '2'.
        Game.showProgress("Please wait...");
        assertSame(OverlayScreen.instance, Game.currentScreen);
        Game.canvas.invokeKeyPressed(-6);
        Game.step();
        Game.clearScreen();
        assertSame(screen, Game.currentScreen);
        assertEquals('2', screen.lastKey);
    }

    @Test
    public void aMessageEndsTheWaitAndTheBusyBoxGivesUp() {
        // showMessage ends the progress overlay at once, leaving the Probe current beneath the
        // message.
        Game.showProgress("Please wait...");
        Game.showMessage("Connection failed.");
        assertSame(screen, Game.currentScreen);
        Game.dialog.handleKey(-6);
        assertNull(Game.dialog);
        // Right after showBusy a key is ignored; after 200 more steps the busy box has given up
        // and a key reaches the screen again.
        Game.showBusy();
        Game.canvas.invokeKeyPressed('5');
        Game.step();
        assertEquals(0, screen.lastKey);
        for (int i = 0; i < 200; i++) {
            Game.step();
        }
        Game.canvas.invokeKeyPressed('5');
        Game.step();
        assertEquals('5', screen.lastKey);
    }
}
