/*
 * A short frame animation drawn from a tile-set sheet found by effectId. Each update advances one
 * frame and drops the effect from its layer list once the sheet's frame list runs out or the sheet
 * is missing. Each paint draws every part of the current frame, scaled by Config.scale. For layer
 * 0 it first moves the effect to its source entity plus the offsets. Removal only finds the effect
 * in the TileMap vector chosen by layer (0 entity, 1 ground, 2 middle, 3 overlay); any other layer
 * value removes nothing.
 */
package game;

import DS.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

public final class AnimatedEffect extends EffectObject {

    public short effectId;
    public short offsetX;
    public short offsetY;
    /**
     * Index into the sheet's data array, not into tiles directly.
     */
    private byte frameIndex;
    public int sourceId;
    public byte layer;

    public AnimatedEffect() {
        offsetY = 0;
        offsetX = 0;
        depth = 6;
        frameIndex = 0;
    }

    public final void update() {
        TileSetData tileSet = Resources.getSheet(effectId);
        // The increment comes before the check, so a sheet with 3 data entries shows indexes 0, 1
        // and 2, and the third update (reaching 3) removes the effect.
        if (tileSet == null || ++frameIndex >= tileSet.data.length) {
            remove();
        }
    }

    public final void paint(Graphics graphics) {
        // Painting is skipped while a menu level is open on the Menu screen.
        if (GameCanvas.menuLevel > 0 && GameCanvas.currentScreen == Menu.getInstance()) {
            return;
        }
        TileSetData tileSet = Resources.getSheet(effectId);
        if (tileSet == null) {
            return;
        }
        if (layer == 0) {
            // follows the entity it is attached to
            Entity scale = TileMap.findEntity(sourceId);
            if (scale == null) {
                remove();
                return;
            }
            // The position is recomputed on each paint, so the effect tracks a moving entity; once
            // the entity is gone, the effect removes itself.
            x = scale.x + offsetX;
            y = scale.y + offsetY;
        }
        int x = this.x;
        int y = this.y;
        byte frameId = frameIndex;
        int yPos = y;
        int xPos = x;
        Graphics g = graphics;
        TileSetData tileSetData = tileSet;
        // data maps the frame index to an entry of tiles; each frame lists part ids in bytes, with
        // matching unscaled offsets in xs and ys.
        FrameData frameData = tileSetData.tiles[tileSetData.data[frameId]];
        for (int k = 0; k < frameData.xs.length; k++) {
            byte partId = frameData.bytes[k];
            TileSetData tsd2 = tileSetData;
            SpriteFrame spriteFrame2 = null;
            // look up the image part with this id
            for (int p = 0; p < tsd2.parts.length; p++) {
                // Linear search; the first part whose regionId matches is used.
                if (tsd2.parts[p].regionId != partId) {
                    continue;
                }
                spriteFrame2 = tsd2.parts[p];
                break;
            }
            SpriteFrame partData = spriteFrame2;
            // Source region and destination are both multiplied by Config.scale, so sheet
            // coordinates and offsets are unscaled: with scale 2, position x 10 and part offset 3,
            // the part is drawn at x 26.
            g.drawRegion(tileSetData.image, partData.regionX * Config.scale, partData.regionY * Config.scale, partData.regionWidth * Config.scale,
                    partData.regionHeight * Config.scale, 0, xPos * Config.scale
                            + (frameData.xs[k] * Config.scale), yPos * Config.scale + (frameData.ys[k] * Config.scale), 0);
        }

    }

    private void remove() {
        switch (layer) {
            case 0:
                TileMap.entityEffects.removeElement(this);
                break;

            case 1:
                TileMap.groundEffects.removeElement(this);
                break;

            case 2:
                TileMap.middleEffects.removeElement(this);
                break;

            case 3:
                TileMap.overlayEffects.removeElement(this);
                break;
        }
    }
}
