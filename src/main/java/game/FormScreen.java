package game;

import DS.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

/*
 * The form dialog (shown as GameCanvas.dialog): a title and labelled input fields, moved between with
 * up and down or a tap, and a submit command on the left soft key that stays in the form until it
 * closes it (reset()); "back" on the right closes it.
 */
public final class FormScreen extends Dialog {
    private static FormScreen instance;
    private InputField[] fields;
    private String title;
    private String[][] labels;
    private int focus;

    public static FormScreen getInstance() {
        if (instance == null) {
            instance = new FormScreen();
        }
        return instance;
    }

    // labels[i] are the two words written before field i.
    public final void setup(InputField[] fields, String title, String[][] labels, MenuItem submit) {
        this.fields = fields;
        this.title = title;
        this.labels = labels;
        commandItem = submit;
        cancelItem = new MenuItem("back", 1);
        setFocus(0);
    }

    // Ends the form; the next getInstance() starts a new one.
    public static void reset() {
        if (instance != null) {
            instance.onHide();
        }
        instance = null;
    }

    private void setFocus(int index) {
        for (int i = 0; i < fields.length; i++) {
            fields[i].setFocused(i == index);
            fields[i].tick();
        }
        focus = index;
    }

    // The form's only option is back, which closes it.
    public final void onOption(int option) {
        super.onOption(option);
        if (this == instance) {
            reset();
        }
    }

    public final void onHide() {
        if (fields != null) {
            setFocus(-1);
        }
    }

    public final void handleKey(int keyCode) {
        if (keyCode == -1 || keyCode == -2) {
            setFocus((focus + (keyCode == -1 ? fields.length - 1 : 1)) % fields.length);
        } else if (keyCode == -5 || keyCode == -6 || keyCode == -7) {
            super.handleKey(keyCode);
        } else {
            fields[focus].keyPressed(keyCode);
        }
    }

    // A tap on a field takes the focus; taps on the soft keys run them.
    public final void update() {
        for (int i = 0; GameCanvas.pointerReleased && i < fields.length; i++) {
            if (GameCanvas.isPointerIn(fields[i].x, fields[i].y, fields[i].width, fields[i].height)) {
                setFocus(i);
            }
        }
        super.update();
    }

    // The panel with the title and the fields, then the two commands on the soft-key bar.
    public final void render(Graphics g) {
        int row = Config.lineHeight + 4 * Config.scale;
        int w = GameCanvas.screenWidth - 2 * Config.margin;
        int h = Config.tabOffset + fields.length * (row + Config.lineHeight) + 2 * Config.padding;
        int top = (GameCanvas.screenHeight - GameCanvas.softKeyHeight - h) / 2;
        GameCanvas.painter.drawPanel(g, Config.margin, top, w, h);
        GameCanvas.titleFont.drawString(g, title, GameCanvas.halfWidth, top + (Config.tabOffset - Config.fontHeight) / 2, 2);
        int y = top + Config.tabOffset + Config.padding;
        for (int i = 0; i < fields.length; i++) {
            GameCanvas.textFont.drawString(g, (labels[i][0] + " " + labels[i][1]).trim() + ":", Config.margin + Config.padding, y, 0);
            y += Config.lineHeight;
            InputField f = fields[i];
            f.x = Config.margin + Config.padding;
            f.y = y;
            f.width = w - 2 * Config.padding;
            f.paint(g);
            y += row;
        }
        super.render(g);
    }
}
