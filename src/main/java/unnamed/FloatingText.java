/*
 * Shows a short-lived label that rises and then sinks at a point on screen, with an optional icon
 * or sprite. A numeric constructor builds a signed label with an image, sprite or icon id, and a
 * text constructor takes a label and a font choice. tick counts down a start delay, moves the text
 * and removes it from Game.floatingTexts after 40 ticks. render picks the font and the drawing
 * scale from the current screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;

public final class FloatingText {

    private String label = "";
    private int x;
    private int y;
    private int age;
    private int delay;
    private boolean textOnly = false;
    private Image icon;
    private byte drift;
    private byte fontKind = -1;
    private short spriteId = -1;
    private short iconId = -1;

    public FloatingText(int x, int y, int value, int drift, Image icon, int delay, int spriteId, int iconId) {
        this.delay = delay;
        this.drift = (byte) drift;
        this.x = x;
        this.y = y;
        // Positive values get a '+', negatives keep the '-' from int concatenation, and zero shows
        // no text: 5 gives "+5" and -3 gives "-3".
        if (value > 0) {
            this.label = "+";
        }
        this.label += value;
        if (value == 0) {
            this.label = "";
        }
        this.icon = icon;
        this.textOnly = false;
        this.fontKind = -1;
        this.spriteId = (short) spriteId;
        this.iconId = (short) iconId;
    }

    public FloatingText(int x, int y, String label, int drift, int fontKind, int delay) {
        this.delay = delay;
        this.drift = (byte) drift;
        this.x = x;
        this.y = y;
        this.label = label;
        this.age = 0;
        this.textOnly = true;
        this.fontKind = (byte) fontKind;
        this.spriteId = -1;
        this.iconId = -1;
    }

    public final void tick() {
        // Nothing moves or ages until the delay has counted down.
        if (this.delay > 0) {
            this.delay--;
            return;
        }
        this.age++;
        // The removal takes effect from Game.floatingTexts, but this tick still applies its
        // movement.
        if (this.age > 40) {
            this.icon = null;
            Game.floatingTexts.removeElement(this);
        }
        // Age 1 and 2 move the text by -2*drift (up for a positive drift), then each tick moves it
        // by drift the other way; with drift 1 that is -2, -2, then +1 per tick.
        if (this.age < 3) {
            this.y += -2 * this.drift;
        } else {
            this.y += this.drift;
        }
    }

    public final void render(Graphics canvas) {
        // The overlay background is repainted before the delay check, even while the text is still
        // waiting.
        if (Game.currentScreen == OverlayScreen.instance) {
            Game.background.paint(canvas);
        }
        if (this.delay > 0) {
            return;
        }
        int scale = Config.scale;
        // During message-box open and close animations and on the overlay screen, coordinates are
        // used unscaled.
        if ((Game.currentScreen == MessageBox.instance && (MessageBox.opening || MessageBox.closing)) || Game.currentScreen == OverlayScreen.instance) {
            scale = 1;
        }
        BitmapFont font = Game.defaultFont;
        if (this.textOnly) {
            font = this.fontKind == 0 ? Game.plainFont : Game.accentFont;
        }
        font.drawString(canvas, this.label, this.x * scale, this.y * scale, 2);
        // With no image, a sprite id takes precedence over an icon id; both are drawn 5 units
        // above the text with anchor 33, horizontally centred on their bottom edge.
        if (this.icon == null) {
            if (this.spriteId != -1) {
                ItemDb.draw(canvas, this.spriteId, this.x * scale, (this.y - 5) * scale, 33);
            } else if (this.iconId != -1) {
                ItemDb.drawIcon(canvas, this.iconId, this.x * scale, (this.y - 5) * scale, 33);
            }
        } else if (!this.textOnly) {
            canvas.drawImage(this.icon, this.x * scale, this.y * scale, 33);
        }
    }
}
