package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/*
 * One-line text editor drawn on the canvas (the chat input bar). Keypad digits type letters by
 * multi-tap (pressing the same key again within a second replaces the last letter with the next
 * one of that key), '*' switches capitals, other printable key codes are typed as they are, and
 * the clear key (-8) or the clear command deletes the last character.
 */
public class TextInput implements Action {
    private static final String[] KEYS = {" 0", ".,?!'-:1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    private static final long MULTI_TAP_MS = 1000;
    public int x;
    public int y;
    public int width;
    public int height;
    private StringBuffer text = new StringBuffer();
    private int maxLength = 100;
    private boolean focused;
    private boolean capitals;
    private int lastKey = -1;
    private int tapCount;
    private long lastTime;
    private MenuItem clearCommand;
    // Secret text is drawn as stars.
    protected boolean secret;

    public TextInput() {
        this.height = Config.fontHeight + 4 * Config.scale;
    }

    public final void setFocused(boolean focused) {
        this.focused = focused;
    }

    public final void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public final String getText() {
        return this.text.toString();
    }

    public final void setText(String text) {
        this.text.setLength(0);
        if (text != null) {
            this.text.append(text.length() > this.maxLength ? text.substring(0, this.maxLength) : text);
        }
        hide();
    }

    // Soft key that deletes the last character.
    public final MenuItem getClearCommand() {
        if (this.clearCommand == null) {
            this.clearCommand = new MenuItem("clear", this);
        }
        return this.clearCommand;
    }

    public final void execute() {
        if (this.text.length() > 0) {
            this.text.setLength(this.text.length() - 1);
        }
        hide();
    }

    // Ends the letter being multi-tapped, so the next key press starts a new one.
    public final void hide() {
        this.lastKey = -1;
    }

    public final void handleKey(int keyCode) {
        long now = System.currentTimeMillis();
        if (keyCode == -8) {
            execute();
        } else if (keyCode == '*') {
            this.capitals = !this.capitals;
            hide();
        } else if (keyCode >= '0' && keyCode <= '9') {
            String letters = KEYS[keyCode - '0'];
            if (keyCode == this.lastKey && now - this.lastTime < MULTI_TAP_MS && this.text.length() > 0) {
                this.tapCount = (this.tapCount + 1) % letters.length();
                this.text.setCharAt(this.text.length() - 1, letter(letters.charAt(this.tapCount)));
            } else if (this.text.length() < this.maxLength) {
                this.tapCount = 0;
                this.text.append(letter(letters.charAt(0)));
            }
            this.lastKey = keyCode;
            this.lastTime = now;
        } else if (keyCode >= 32 && keyCode < 127 && keyCode != '#' && this.text.length() < this.maxLength) {
            this.text.append((char) keyCode);
            hide();
        }
    }

    private char letter(char c) {
        return this.capitals ? Character.toUpperCase(c) : c;
    }

    // A dark box with the end of the text and, when focused, a blinking cursor.
    public final void paint(Graphics g) {
        g.setClip(this.x, this.y, this.width, this.height);
        g.setColor(0);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(ChatLayout.colors[1]);
        g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
        String s = getText();
        if (this.secret) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < s.length(); i++) {
                stars.append('*');
            }
            s = stars.toString();
        }
        int textWidth = Game.font.stringWidth(s);
        int room = this.width - 6 * Config.scale;
        int textX = this.x + 2 * Config.scale - (textWidth > room ? textWidth - room : 0);
        Game.font.drawString(g, s, textX, this.y + 2 * Config.scale, 0);
        if (this.focused && System.currentTimeMillis() / 500 % 2 == 0) {
            g.fillRect(textX + textWidth + 1, this.y + 2 * Config.scale, Config.scale, Config.fontHeight);
        }
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
    }
}
