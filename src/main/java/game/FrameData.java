package game;

/**
 * Holds one tile's byte data with x and y short arrays, which callers fill directly.
 */
public final class FrameData {
	public byte[] bytes;
	public short[] xs;
	public short[] ys;

	public FrameData(GameController owner) {
	}
}
