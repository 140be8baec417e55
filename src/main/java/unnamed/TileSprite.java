package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TileSprite extends Sprite {

    public byte widthUnits;
    public byte heightUnits;
    public short[] imageIds;
    public byte[] offsetX;
    public byte[] offsetY;

    public final void drawFrame(Graphics graphics, int index, int x, int y, int flags) {

        if (frameId == -1) {
            return;
        }

        // Ids from 2000 on are standalone images, lower ids are frames of a sheet
        if (frameId >= 2000) {
            LoadedImage imageData;
            if ((imageData = ItemDb.getImage(imageIds[index])).state != -1) {
                graphics.drawRegion(imageData.image, 0, 0, imageData.width, imageData.height, flags, x + offsetX[index] * Config.scale - (flags == SpriteTransform.MIRROR ? offsetX[index] * Config.scale * 2 + imageData.width : 0), y + offsetY[index] * Config.scale, 0);
            }
        } else {
            SpriteFrame frame = ItemDb.frames[imageIds[index]];
            ItemDb.drawRegion(graphics, frame.sheetIndex, frame.regionX, frame.regionY, frame.regionWidth, frame.regionHeight, x + offsetX[index] * Config.scale - (flags == SpriteTransform.MIRROR ? offsetX[index] * Config.scale * 2 + frame.regionWidth * Config.scale : 0), y + offsetY[index] * Config.scale, flags, 0);
        }
    }
}
