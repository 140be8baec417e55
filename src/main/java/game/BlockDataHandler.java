/*
 * Decodes resource packets from the server and hands the results to Resources. Five commands carry
 * one opaque blob each: every remaining byte is copied into an array and passed to a loader.
 * Command -14 builds one ResourceEntry from a fixed layout, and -11 gathers two lists of entries
 * around a block of map bounds before calling Resources.loadMap. Calling register installs the
 * shared instance as the controller's packet handler. That replaces any handler installed before
 * it, including the one MultiplayerHandler.register sets. Any exception while reading is printed
 * and swallowed, so a short packet leaves the resource half-loaded rather than failing.
 */
package game;

import java.util.Vector;

public final class BlockDataHandler extends NetService implements MessageHandler {
	private static BlockDataHandler instance = new BlockDataHandler();

	public static void register() {
		GameController.getInstance().packetHandler = instance;
	}

	/**
	 * Commands not listed fall to the default case and are dropped without effect.
	 */
	public final void handlePacket(Message data) {
		try {
			byte[] rawData;
			switch (data.command) {

			case -16:

				// available() is taken before reading, so the array is sized to whatever is left
				// of the message body.
				rawData = new byte[data.reader().available()];
				data.reader().read(rawData);
				Resources.loadTilesetList(rawData);
				break;

			case -37:

				rawData = new byte[data.reader().available()];
				data.reader().read(rawData);
				Resources.loadModes(rawData);
				break;

			case -15:

				rawData = new byte[data.reader().available()];
				data.reader().read(rawData);
				Resources.loadMappings(rawData);
				break;
			case -40:

				rawData = new byte[data.reader().available()];
				data.reader().read(rawData);
				Resources.loadSprites(rawData);
				break;
			case -41:

				rawData = new byte[data.reader().available()];
				data.reader().read(rawData);
				Resources.loadIcons(rawData);
				break;

			case -14:

				// single entry
				ResourceEntry tiles = new ResourceEntry();
				int rows;
				// Layout: short id, short version, unsigned-short length, that many bytes, then an
				// optional short.
				tiles.id = data.reader().readShort();
				tiles.version = data.reader().readShort();

				// Read unsigned, so the length ranges 0 to 65535 and is never negative.
				rows = data.reader().readUnsignedShort();
				tiles.data = new byte[rows];
				for (int i = 0; i < rows; i++) {
					tiles.data[i] = (byte) data.reader().readByte();
				}

				// the trailing short is optional
				tiles.extra = (short) -1;
				if (data.reader().available() >= 2) {
					tiles.extra = data.reader().readShort();
				}
				Resources.addEntry(tiles);
				break;

			case -11:

				Vector mapData = new Vector();
				int count;
				// The count is cast to byte, so it lies in -128..127; a negative count makes the
				// loop read no entries.
				count = (byte) data.reader().readByte();
				for (int i = 0; i < count; i++) {
					ResourceEntry tiles2 = new ResourceEntry();
					tiles2.id = data.reader().readShort();
					tiles2.version = data.reader().readShort();
					mapData.addElement(tiles2);
				}

				short minCellX = data.reader().readShort();
				short maxCellX = data.reader().readShort();
				short minCellY = data.reader().readShort();
				short maxCellY = data.reader().readShort();
				short key = data.reader().readShort();

				// This second list is appended to the same vector after the first, so loadMap sees
				// both lists as one sequence in arrival order.
				count = (byte) data.reader().readByte();
				for (int i = 0; i < count; i++) {
					ResourceEntry tiles3 = new ResourceEntry();
					tiles3.id = data.reader().readShort();
					tiles3.version = data.reader().readShort();
					mapData.addElement(tiles3);
				}

				// This trailing int is read but not passed on.
				data.reader().readInt();

				Resources.loadMap(mapData, minCellX, maxCellX, minCellY, maxCellY,
						key);

				break;

			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
