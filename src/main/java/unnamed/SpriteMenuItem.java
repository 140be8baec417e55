package unnamed;

import javax.microedition.lcdui.Graphics;

// Menu item that paints a frame of the shared tile set by its index.
final class SpriteMenuItem extends MenuItem {
    private final int spriteIndex;

    SpriteMenuItem(MenuScreen menu, String label, Action action, int spriteIndex) {
        super(label, action);
        this.spriteIndex = spriteIndex;
    }

    public final void paint(Graphics g, int x, int y) {
        Assets.tiles.drawFrame(this.spriteIndex, x, y, 0, 3, g);
    }
}
