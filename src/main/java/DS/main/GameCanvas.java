/*
 * The game canvas of copy A. The dual-screen wrapper only calls paint(Graphics), so the canvas runs
 * its own update thread: each frame it latches the keys and taps that arrived, passes them to the
 * dialog or the current screen, updates the screen, the overlay elements and the floating texts, and
 * then drops the latched input. It also holds the shared fonts, metrics, dialogs, wait indicators and
 * formatting helpers, all static.
 */
package DS.main;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import game.Action;
import game.Backdrop;
import game.BitmapFont;
import game.Camera;
import game.CityScreen;
import game.Config;
import game.Dialog;
import game.DisplayElement;
import game.FloatingText;
import game.ListDialog;
import game.ListScroller;
import game.Menu;
import game.MenuItem;
import game.MessageDialog;
import game.Music;
import game.OverlayScreen;
import game.Screen;
import game.Skin;
import game.SoftKeyMenu;
import game.SoftKeys;
import game.TextInputBox;
import game.Ui;

public final class GameCanvas extends veltania.microedition.lcdui.Canvas implements Runnable {

    private static final int FRAME_MS = 50;

    public static GameCanvas instance;

    public static Screen currentScreen;
    // Popup levels open over the screen below (kept by the popup menu).
    public static int menuLevel;
    // DisplayElements updated and painted over the current screen.
    public static Vector elements = new Vector();
    public static Vector floatingTexts = new Vector();
    // Dialogs covered by the one showing; closing it shows the last of them again.
    public static Vector notifications = new Vector();
    public static Dialog dialog;
    private static boolean busy;
    // The busy indicator gives up after 10 seconds without an answer.
    private static int busyUntil;
    private static String waitText;
    private static Screen screenBeforeWait;

    public static int screenWidth;
    public static int screenHeight;
    public static int halfWidth;
    public static int headerHeight;
    // The soft-key bar.
    public static int softKeyHeight;
    // 0: keypad layout, otherwise touch layout.
    public static int layoutMode;
    // 0: normal graphics, 1: hd graphics (Config.scale 2).
    public static int displayMode;
    public static boolean softKeysVisible = true;
    public static int loadState;
    public static boolean forceReload;
    public static int frameCount;

    // Keys pressed (or repeated) this frame: index 0-9 the keypad digits (2, 4, 5, 6, 8 also the
    // arrows and fire); held keeps them from press to release.
    public static boolean[] keys = new boolean[10];
    private static boolean[] keyLatch = new boolean[10];
    private static boolean[] held = new boolean[10];
    private static Vector keyQueue = new Vector();
    // A tap this frame, under the names its readers use: pressed (touched) and released (headerTapped,
    // swipePending); a reader that uses the tap clears its flag.
    public static boolean pointerPressed;
    public static boolean touched;
    public static boolean pointerReleased;
    public static boolean headerTapped;
    public static boolean swipePending;
    public static boolean pointerDragged;
    public static int pointerX;
    public static int pointerY;
    private static int pressY;
    private static boolean pressLatch;
    private static boolean releaseLatch;
    private static boolean dragLatch;

    public static BitmapFont font;
    public static BitmapFont boldFont;
    public static BitmapFont titleFont;
    public static BitmapFont textFont;
    public static BitmapFont labelFont;
    public static BitmapFont largeFont;
    public static BitmapFont smallFont;

    public static Skin painter = new Skin();
    public static Backdrop background = new Backdrop();
    public static ListScroller scrollView = new ListScroller();
    public static Music music = new Music();
    // The text typed into a server prompt (ConfirmCallback sends it).
    public static TextInputBox textInput = new TextInputBox();
    // The world view (map, camera).
    public static Camera map;

    private static final long startTime = System.currentTimeMillis();

    public GameCanvas() {
        setFullScreenMode(true);
        instance = this;
        layoutMode = hasPointerEvents() ? 1 : 0;
        SoftKeys.touchMode = layoutMode > 0;
        sizeChanged(0, 0);
        map = Camera.getInstance();
    }

    // Recomputes the metrics and fonts from the canvas half this game is shown in.
    public void sizeChanged(int w, int h) {
        screenWidth = getWidth();
        screenHeight = getHeight();
        halfWidth = screenWidth / 2;
        Config.scale = screenWidth >= 320 && screenHeight >= 320 ? 2 : 1;
        displayMode = Config.scale - 1;
        int size = Config.scale == 2 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL;
        font = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size), 0xffffff, -1);
        titleFont = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, size), 0xffa300, -1);
        textFont = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size), 0xfff1e8, -1);
        smallFont = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0xffffff, 0);
        largeFont = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE), 0xffec27, 0);
        boldFont = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, size), 0xffec27, 0);
        labelFont = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, size), 0xffffff, 0);
        Config.setup(font.getHeight());
        headerHeight = Config.tabOffset;
        softKeyHeight = Config.fontHeight + 6 * Config.scale;
    }

    public void run() {
        while (true) {
            long start = System.currentTimeMillis();
            step();
            long rest = FRAME_MS - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 5 ? rest : 5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // One frame. Input goes to the dialog if one shows, nowhere while a wait indicator shows, else to
    // the current screen.
    public static void step() {
        synchronized (keyQueue) {
            for (int i = 0; i < keys.length; i++) {
                keys[i] = keyLatch[i];
                keyLatch[i] = false;
            }
            pointerPressed = touched = pressLatch;
            pointerReleased = headerTapped = swipePending = releaseLatch;
            pointerDragged = dragLatch;
            pressLatch = releaseLatch = dragLatch = false;
        }
        frameCount++;
        if (busy && frameCount > busyUntil) {
            busy = false;
        }
        boolean blocked = dialog == null && (busy || waitText != null);
        while (keyQueue.size() > 0) {
            int keyCode = ((Integer) keyQueue.elementAt(0)).intValue();
            keyQueue.removeElementAt(0);
            if (blocked) {
                continue;
            }
            if (dialog != null) {
                dialog.handleKey(keyCode);
            } else if (currentScreen != null) {
                currentScreen.keyPressed(keyCode);
            }
        }
        if (blocked || dialog != null) {
            if (dialog != null) {
                dialog.update();
            }
            resetInput();
        }
        if (currentScreen != null) {
            currentScreen.update();
            currentScreen.handleInput();
            scrollView.update();
        }
        for (int i = elements.size() - 1; i >= 0; i--) {
            ((DisplayElement) elements.elementAt(i)).update();
        }
        for (int i = floatingTexts.size() - 1; i >= 0; i--) {
            ((FloatingText) floatingTexts.elementAt(i)).tick();
        }
        resetInput();
    }

    // Drops the keys and taps latched for this frame.
    public static void resetInput() {
        for (int i = 0; i < keys.length; i++) {
            keys[i] = false;
        }
        pointerPressed = touched = pointerReleased = headerTapped = swipePending = pointerDragged = false;
    }

    // Drops what belongs to the area left behind: its floating texts and overlay elements.
    public void refresh() {
        floatingTexts.removeAllElements();
        elements.removeAllElements();
    }

    public static boolean isKeyPressed(int key) {
        return keys[key];
    }

    // A key held while a dialog shows is typed into the dialog, not held for the screen.
    public static boolean isKeyDown(int key) {
        return held[key] && dialog == null;
    }

    public static boolean isPointerIn(int x, int y, int w, int h) {
        return pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h;
    }

    // How far the pointer moved up since it went down (negative when it moved down).
    public static int getDragY() {
        return pressY - pointerY;
    }

    // Seconds since the game started.
    public static int getTime() {
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    // The keypad index of a key code: digits, the arrows as 2/4/6/8 and fire as 5, else -1.
    static int keyIndex(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9') {
            return keyCode - '0';
        }
        switch (keyCode) {
            case -1:
                return 2;
            case -2:
                return 8;
            case -3:
                return 4;
            case -4:
                return 6;
            case -5:
                return 5;
        }
        return -1;
    }

    protected void keyPressed(int keyCode) {
        synchronized (keyQueue) {
            int index = keyIndex(keyCode);
            if (index != -1) {
                keyLatch[index] = true;
                held[index] = true;
            }
            keyQueue.addElement(new Integer(keyCode));
        }
    }

    protected void keyReleased(int keyCode) {
        int index = keyIndex(keyCode);
        if (index != -1) {
            held[index] = false;
        }
    }

    protected void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    protected void pointerPressed(int x, int y) {
        synchronized (keyQueue) {
            pointerX = x;
            pointerY = y;
            pressY = y;
            pressLatch = true;
        }
    }

    protected void pointerDragged(int x, int y) {
        synchronized (keyQueue) {
            pointerX = x;
            pointerY = y;
            dragLatch = true;
        }
    }

    protected void pointerReleased(int x, int y) {
        synchronized (keyQueue) {
            pointerX = x;
            pointerY = y;
            releaseLatch = true;
        }
    }

    public void paint(Graphics g) {
        resetClip(g);
        if (currentScreen == null) {
            background.paint(g);
        } else {
            currentScreen.paint(g);
        }
        resetClip(g);
        paintDialogs(g);
    }

    // Paints what lies over the screen: overlay elements, floating texts, the dialog and the wait
    // indicator.
    public static void paintDialogs(Graphics g) {
        Object[] list = snapshot(elements);
        for (int i = 0; i < list.length; i++) {
            DisplayElement element = (DisplayElement) list[i];
            element.paint(g);
            element.paintOverlay(g);
        }
        // Floating texts stand in the world while it shows, in screen pixels elsewhere.
        if (currentScreen instanceof CityScreen) {
            g.translate(-map.x, -map.y);
        }
        list = snapshot(floatingTexts);
        for (int i = 0; i < list.length; i++) {
            ((FloatingText) list[i]).render(g);
        }
        resetClip(g);
        if (busy || waitText != null) {
            String text = waitText != null ? waitText : "";
            for (int i = frameCount / 5 % 4; i > 0; i--) {
                text += ".";
            }
            int w = textFont.stringWidth(waitText != null ? waitText + "..." : "...") + 4 * Config.padding;
            int h = Config.lineHeight + 2 * Config.padding;
            painter.drawBox(g, halfWidth - w / 2, (screenHeight - h) / 2, w, h, Ui.colors[0], Ui.colors[1], 1);
            textFont.drawString(g, text, halfWidth - w / 2 + 2 * Config.padding, (screenHeight - Config.fontHeight) / 2, 0);
        }
        if (dialog != null) {
            dialog.render(g);
            resetClip(g);
        }
    }

    // The elements as they are now, since the update thread may change the list while it is painted.
    private static Object[] snapshot(Vector v) {
        synchronized (v) {
            Object[] copy = new Object[v.size()];
            v.copyInto(copy);
            return copy;
        }
    }

    public static void resetClip(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    // Dims what was painted so far, behind a panel.
    public static void paintDimmer(Graphics g) {
        painter.dim(g, 0, 0, screenWidth, screenHeight);
    }

    // Closes the popup menus, back to the screen below them.
    public static void clearPopups() {
        Menu.close();
        SoftKeyMenu.getInstance().close();
    }

    public static void closePopup() {
        Menu.close();
    }

    // The busy indicator, shown while a reply is awaited; hideLoading hides it.
    public static void showLoading() {
        busy = true;
        busyUntil = frameCount + 10000 / FRAME_MS;
    }

    public static void hideLoading() {
        busy = false;
    }

    // The wait screen with a text, until endWaiting goes back to the screen that was showing.
    public static void showWaiting(String text) {
        waitText = text;
        if (currentScreen != OverlayScreen.getInstance()) {
            screenBeforeWait = currentScreen;
            OverlayScreen.getInstance().show();
        }
    }

    public static void endWaiting() {
        waitText = null;
        busy = false;
        if (currentScreen == OverlayScreen.instance && screenBeforeWait != null) {
            currentScreen = screenBeforeWait;
        }
        screenBeforeWait = null;
    }

    // Shows the dialog over the one showing, which comes back when it closes. A dialog answers any
    // wait, so the wait indicators close.
    public static void openDialog(Dialog d) {
        endWaiting();
        if (dialog != null) {
            notifications.addElement(dialog);
        }
        dialog = null;
        d.onShow();
    }

    public static void hideDialog() {
        if (dialog != null) {
            dialog.onHide();
        }
        dialog = null;
        if (notifications.size() > 0) {
            dialog = (Dialog) notifications.lastElement();
            notifications.removeElement(dialog);
        }
    }

    public static void showMessage(String text) {
        showNotice(text, 0, null);
    }

    // A message whose OK runs the action after closing.
    public static void showMessage(String text, Action action) {
        showNotice(text, 0, action);
    }

    // A message whose OK runs the action, or without one sends code (if not 0) to the current screen.
    public static void showNotice(String text, int code, Action action) {
        MessageDialog d = message(null, text);
        if (action != null) {
            d.commandItem = new MenuItem("OK", action);
        } else {
            d.commandItem.code = code;
        }
        openDialog(d);
    }

    public static void showConfirm(String text, Action yes) {
        MessageDialog d = message(null, text);
        d.commandItem = new MenuItem("yes", yes);
        d.cancelItem = new MenuItem("no", 0);
        openDialog(d);
    }

    // The message panel of a title line (drawn centred) and the text wrapped to the panel.
    public static MessageDialog message(String title, String text) {
        Vector lines = new Vector();
        if (title != null) {
            lines.addElement("0" + title);
        }
        int width = (screenWidth >= 240 ? 240 * Config.scale : 176) - 30;
        String[] paragraphs = BitmapFont.split(text, "\n");
        for (int i = 0; i < paragraphs.length; i++) {
            textFont.wrap(paragraphs[i], width, lines);
        }
        MessageDialog d = new MessageDialog();
        d.setLines(lines);
        return d;
    }

    // Pay price0 in money (buy0) or price1 in gold (buy1); a price of 0 or less is not offered.
    public static void showPriceChoice(int price0, int price1, Action buy0, Action buy1, Action cancel) {
        Vector rows = new Vector();
        if (price0 > 0) {
            rows.addElement(new MenuItem(formatMoney(price0, 0, false), buy0));
        }
        if (price1 > 0) {
            rows.addElement(new MenuItem(formatMoney(0, price1, false), buy1));
        }
        openDialog(new ListDialog("Purchase", rows, cancel));
    }

    public static void showChoice(String title, Vector items) {
        openDialog(new ListDialog(title, items, null));
    }

    public static void showFloatingText(String text, int x, int y, int drift, int fontKind, int delay) {
        floatingTexts.addElement(new FloatingText(x, y, text, drift, fontKind, delay));
    }

    // 1234567 -> "1.234.567".
    public static String formatNumber(int value) {
        String digits = String.valueOf(value < 0 ? -(long) value : value);
        StringBuffer sb = new StringBuffer(value < 0 ? "-" : "");
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                sb.append('.');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    // Sends a text message (sms://number) on its own thread; the outcome comes back as a message.
    public static void sendSms(String address, String text) {
        new Thread(new SmsSender(address, text)).start();
    }

    // Money and gold, e.g. "1.000$, 5 Gold"; without all, only the amounts above 0 (or "0$").
    public static String formatMoney(int money, int gold, boolean all) {
        StringBuffer sb = new StringBuffer();
        if (all || money > 0 || gold <= 0) {
            sb.append(formatNumber(money)).append('$');
        }
        if (all || gold > 0) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(formatNumber(gold)).append(" Gold");
        }
        return sb.toString();
    }
}
