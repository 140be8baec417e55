package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/*
 * A dialog over the current screen (Game.dialog) with a command on the left soft key and fire and
 * another on the right soft key. A command without an action is one of the dialog's own options
 * (onOption); one with an action closes a message, confirm or list dialog and runs. This class is
 * also the form dialog (getInstance): a title and labelled input fields, moved between with up and
 * down, whose submit command stays in the form until it closes it (Dialog.close()).
 */
public class Dialog {

    public MenuItem commandItem;
    public MenuItem cancelItem;
    private static Dialog instance;
    private InputField[] fields;
    private String title;
    private String[][] labels;
    private int focus;

    public static Dialog getInstance() {
        if (instance == null) {
            instance = new Dialog();
        }
        return instance;
    }

    // The form: labels[i] are the two words written before field i.
    public final void setup(InputField[] fields, String title, String[][] labels, MenuItem submit) {
        this.fields = fields;
        this.title = title;
        this.labels = labels;
        this.commandItem = submit;
        this.cancelItem = new MenuItem("back", 1);
        setFocus(0);
    }

    // Ends the form; the next getInstance() starts a new one.
    public static void close() {
        if (instance != null) {
            instance.onHide();
        }
        instance = null;
    }

    private void setFocus(int index) {
        for (int i = 0; i < this.fields.length; i++) {
            this.fields[i].setFocused(i == index);
            this.fields[i].hide();
        }
        this.focus = index;
    }

    // The form's only option is back (1), which closes it.
    public void onOption(int option) {
        if (this == Game.dialog) {
            Game.closeDialog();
        }
        if (this == instance) {
            close();
        }
    }

    public void onHide() {
        if (this.fields != null) {
            setFocus(-1);
        }
    }

    public void onShow() {
        Game.dialog = this;
    }

    public final void run(MenuItem item) {
        if (item == null) {
            return;
        }
        if (item.action == null) {
            onOption(item.code);
            return;
        }
        if (this.fields == null && this == Game.dialog) {
            Game.closeDialog();
        }
        item.action.execute();
    }

    public void handleKey(int keyCode) {
        if (keyCode == -6 || keyCode == -5) {
            run(this.commandItem);
        } else if (keyCode == -7) {
            run(this.cancelItem);
        } else if (this.fields != null) {
            if (keyCode == -1 || keyCode == -2) {
                setFocus((this.focus + (keyCode == -1 ? this.fields.length - 1 : 1)) % this.fields.length);
            } else {
                this.fields[this.focus].handleKey(keyCode);
            }
        }
    }

    // Taps: the soft keys, and a form field takes the focus.
    public void update() {
        if (!Game.pointerReleased) {
            return;
        }
        if (Game.pointerY >= Game.screenHeight - Game.softKeyHeight) {
            run(Game.pointerX < Game.screenWidth / 3 ? this.commandItem : Game.pointerX >= Game.screenWidth * 2 / 3 ? this.cancelItem : null);
        } else if (this.fields != null) {
            for (int i = 0; i < this.fields.length; i++) {
                InputField f = this.fields[i];
                if (Game.isPointerIn(f.x, f.y, f.width, f.height)) {
                    setFocus(i);
                }
            }
        }
    }

    // The form panel, then the two commands on the soft-key bar.
    public void render(Graphics g) {
        if (this.fields != null) {
            int row = Config.lineHeight + 4 * Config.scale;
            int w = Game.screenWidth - 2 * Config.margin;
            int h = Config.headerHeight + this.fields.length * (row + Config.lineHeight) + 2 * Config.padding;
            int top = (Game.screenHeight - Game.softKeyHeight - h) / 2;
            Game.ui.drawPanel(g, Config.margin, top, w, h, 0);
            Game.titleFont.drawString(g, this.title, Game.centerX, top + (Config.headerHeight - Config.fontHeight) / 2, 2);
            int y = top + Config.headerHeight + Config.padding;
            for (int i = 0; i < this.fields.length; i++) {
                Game.textFont.drawString(g, (this.labels[i][0] + " " + this.labels[i][1]).trim() + ":", Config.margin + Config.padding, y, 0);
                y += Config.lineHeight;
                InputField f = this.fields[i];
                f.x = Config.margin + Config.padding;
                f.y = y;
                f.width = w - 2 * Config.padding;
                f.paint(g);
                y += row;
            }
        }
        Platform.paintCommands(g, this.commandItem, null, this.cancelItem);
    }
}
