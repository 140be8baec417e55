package unnamed;

import javax.microedition.lcdui.Graphics;

// Menu item that paints a tile by its index in the tile set.
final class TileMenuItem extends MenuItem {
    private final int tileIndex;

    TileMenuItem(MenuScreen menu, String label, int code, int tileIndex) {
        super(label, code);
        this.tileIndex = tileIndex;
    }

    public final void paint(Graphics g, int x, int y) {
        Assets.tiles.drawTile(this.tileIndex / Assets.tiles.columns, this.tileIndex % Assets.tiles.columns, x, y, 3, g);
    }
}
