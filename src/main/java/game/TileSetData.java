/*
 * Holds one tile sheet: raw bytes, frame regions, per-tile frame data, an id and its image.
 */
package game;

import javax.microedition.lcdui.Image;

public final class TileSetData {

	public byte[] data;

	public SpriteFrame[] parts;

	public FrameData[] tiles;

	public short id;
	public Image image;
}
