/*
 * Draws one part of a multi-part icon at a per-part offset scaled by Config.scale. An imageId of
 * 2000 or more takes a whole image region, a lower one a sprite-frame rectangle; -1 draws nothing.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class IconRenderer extends Item
{

    public byte kindA;
    public byte gender;
    public short frameIndexes[];
    public byte offsetX[];
    public byte offsetY[];

    /**
     * In mirror mode x moves left by twice the scaled offset plus the width: offset 5, scale 2 and
     * width 20 give x - 30, mirroring the unmirrored x + 10 across the anchor.
     */
    public final void drawFrame(Graphics g, int index, int x, int y, int dir)
    {
        if(imageId != -1)
            if(imageId >= 2000)
            {
                ImageRegion region = Resources.getImageInfo(frameIndexes[index]);
                if(region.id != -1)
                    g.drawRegion(region.image, 0, 0, region.width, region.height,
                       dir,
                            x + offsetX[index] * Config.scale - (dir == Direction.mirror ? (offsetX[index] * Config.scale << 1) + region.width : 0), y + offsetY[index] * Config.scale, 0);
            }
            else
            {
                SpriteFrame frame = Resources.frames[frameIndexes[index]];
                Resources.drawPart(g, frame.regionId, frame.regionX, frame.regionY, frame.regionWidth, frame.regionHeight, x + offsetX[index] * Config.scale - (dir == Direction.mirror ? (offsetX[index] * Config.scale << 1) + frame.regionWidth * Config.scale : 0), y + offsetY[index] * Config.scale, dir, 0);
            }
    }
}
