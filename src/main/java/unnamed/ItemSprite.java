/*
 * Draws an item whose frame layout comes from the TileSprite registered under sheetId, while the
 * pixels come from the sheet at imageIndex. Source regions and offsets are multiplied by
 * Config.scale.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemSprite extends Sprite {
    /**
     * Sheet index used for ItemDb.getSheet and ItemDb.drawRegion.
     */
    public short imageIndex;

    public final void drawFrame(Graphics graphics, int x, int y, int offsetX, int offsetY) {
        TileSprite tileSprite = (TileSprite) ItemDb.getSprite(sheetId);
        // Only when the current frame equals the tile sprite's first image id is that region drawn
        // straight from this item's sheet; any other frame is drawn by the tile sprite itself.
        if (frame == tileSprite.imageIds[0]) {
          SpriteFrame watcher = ItemDb.frames[tileSprite.imageIds[0]];
          graphics.drawRegion(ItemDb.getSheet((int)imageIndex).image, watcher.regionX * Config.scale, watcher.regionY * Config.scale, watcher.regionWidth * Config.scale, watcher.regionHeight * Config.scale, 0, x, y, offsetY);
        } else {
            tileSprite.drawTiles(graphics, x, y, offsetY);
        }
    }
    public final void paintFrame(Graphics graphics, int frame, int x, int y, int transform) {
        TileSprite tileSprite = (TileSprite) ItemDb.getSprite(sheetId);
        SpriteFrame watcher = ItemDb.frames[tileSprite.imageIds[frame]];
        // With MIRROR, x becomes x - ox*s - w*s. For example, ox 3, scale 2 and width 10 give x +
        // 6 - (12 + 20) = x - 26, so the flipped frame sits on the other side of x.
        ItemDb.drawRegion(graphics, imageIndex, watcher.regionX, watcher.regionY, watcher.regionWidth, watcher.regionHeight, x + tileSprite.offsetX[frame] * Config.scale - (((transform == SpriteTransform.MIRROR)) ? ((tileSprite.offsetX[frame] * Config.scale) << 1) + watcher.regionWidth * Config.scale : 0), y + tileSprite.offsetY[frame] * Config.scale, transform, 0);
    }
}
