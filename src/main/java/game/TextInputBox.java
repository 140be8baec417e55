package game;

import DS.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

/*
 * One-line text editor drawn on the canvas (the chat input bar, form fields). Keypad digits type
 * letters by multi-tap (pressing the same key again within a second replaces the last letter with the
 * next one of that key), '*' switches capitals, other printable key codes are typed as they are, and
 * the clear key (-8) or the clear command (createCommand; run) deletes the last character.
 */
public class TextInputBox implements Action {
    private static final String[] KEYS = {" 0", ".,?!'-:1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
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

    public TextInputBox() {
        height = Config.fontHeight + 4 * Config.scale;
    }

    public final void setFocused(boolean focused) {
        this.focused = focused;
    }

    public final void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public final String getText() {
        return text.toString();
    }

    public final void setText(String s) {
        text.setLength(0);
        if (s != null) {
            text.append(s.length() > maxLength ? s.substring(0, maxLength) : s);
        }
        tick();
    }

    // Soft key that deletes the last character.
    public final MenuItem createCommand() {
        if (clearCommand == null) {
            clearCommand = new MenuItem("clear", this);
        }
        return clearCommand;
    }

    public final void run() {
        if (text.length() > 0) {
            text.setLength(text.length() - 1);
        }
        tick();
    }

    // Ends the letter being multi-tapped, so the next key press starts a new one.
    public final void tick() {
        lastKey = -1;
    }

    public final void keyPressed(int keyCode) {
        long now = System.currentTimeMillis();
        if (keyCode == -8) {
            run();
        } else if (keyCode == '*') {
            capitals = !capitals;
            tick();
        } else if (keyCode >= '0' && keyCode <= '9') {
            String letters = KEYS[keyCode - '0'];
            if (keyCode == lastKey && now - lastTime < 1000 && text.length() > 0) {
                tapCount = (tapCount + 1) % letters.length();
                text.setCharAt(text.length() - 1, letter(letters.charAt(tapCount)));
            } else if (text.length() < maxLength) {
                tapCount = 0;
                text.append(letter(letters.charAt(0)));
            }
            lastKey = keyCode;
            lastTime = now;
        } else if (keyCode >= 32 && keyCode < 127 && keyCode != '#' && text.length() < maxLength) {
            text.append((char) keyCode);
            tick();
        }
    }

    private char letter(char c) {
        return capitals ? Character.toUpperCase(c) : c;
    }

    // A dark box with the end of the text and, when focused, a blinking cursor.
    public final void paint(Graphics g) {
        g.setClip(x, y, width, height);
        g.setColor(0);
        g.fillRect(x, y, width, height);
        g.setColor(Ui.colors[1]);
        g.drawRect(x, y, width - 1, height - 1);
        String s = getText();
        if (secret) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < s.length(); i++) {
                stars.append('*');
            }
            s = stars.toString();
        }
        int textWidth = GameCanvas.font.stringWidth(s);
        int room = width - 6 * Config.scale;
        int textX = x + 2 * Config.scale - (textWidth > room ? textWidth - room : 0);
        GameCanvas.font.drawString(g, s, textX, y + 2 * Config.scale, 0);
        if (focused && System.currentTimeMillis() / 500 % 2 == 0) {
            g.fillRect(textX + textWidth + 1, y + 2 * Config.scale, Config.scale, Config.fontHeight);
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
}
