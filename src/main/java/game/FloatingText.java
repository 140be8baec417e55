package game;

import javax.microedition.lcdui.Graphics;

import DS.main.GameCanvas;

/*
 * A text that rises a little and then drifts (by drift per frame) for 40 frames after an optional
 * delay, e.g. a "+5" over the player when a stat grows; x and y are world pixels before the scale.
 */
public final class FloatingText {

    private final String label;
    private int x;
    private int y;
    private int age;
    private int delay;
    private final int drift;
    // 0: the label font, else the bold one.
    private final int fontKind;

    public FloatingText(int x, int y, String label, int drift, int fontKind, int delay) {
        this.x = x;
        this.y = y;
        this.label = label;
        this.drift = drift;
        this.fontKind = fontKind;
        this.delay = delay;
    }

    public final void tick() {
        if (delay > 0) {
            delay--;
            return;
        }
        if (++age > 40) {
            GameCanvas.floatingTexts.removeElement(this);
        }
        y += age < 3 ? -2 * drift : drift;
    }

    public final void render(Graphics g) {
        if (delay > 0) {
            return;
        }
        int scale = GameCanvas.currentScreen == OverlayScreen.instance ? 1 : Config.scale;
        (fontKind == 0 ? GameCanvas.labelFont : GameCanvas.boldFont).drawString(g, label, x * scale, y * scale, 2);
    }
}
