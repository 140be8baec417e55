/*
 * Holds one sprite sheet's image, raw bytes, flags, frames and frame parts.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteSheetData {
    public Image image;
    public byte[] data;
    public short flags;
    public SpriteFrame[] frames;
    public FrameData[] parts;
}
