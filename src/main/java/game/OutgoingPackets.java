/*
 * Builds outgoing server messages. Each method follows the same order: beginMessage with a command
 * byte, then writes to the shared output, then sendMessage. Write errors are caught inside the
 * method, so sendMessage still runs with whatever was written. The single instance is created on
 * first use by getInstance.
 */
package game;

import DS.main.GameCanvas;
import DS.main.GameMidlet;

import java.io.IOException;

public final class OutgoingPackets extends NetService {
	private static OutgoingPackets instance;

	/* singleton */
	public static OutgoingPackets getInstance() {
		// create if non-existent
		if (instance == null) {
			instance = new OutgoingPackets();
		}
		return instance;
	}

	public final void sendCoords(int tileX, int tileY) {

		// The loading indicator is shown only when InputState.mode is 0.
		if (InputState.mode == 0) {
			GameCanvas.showLoading();
		}
		// set header
		beginMessage((byte) 50);
		try {
			// set content
			output.stream().writeByte(tileX);
			output.stream().writeByte(tileY);
			output.stream().writeShort(TileMap.cursorX);
			output.stream().writeShort(TileMap.cursorY);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// send
		sendMessage();
	}

	public final void sendMove(int x, int y, int a, int length) {
		beginMessage((byte) 54);
		try {
			output.stream().writeShort(x);
			output.stream().writeShort(y);
			output.stream().writeByte(a);
			output.stream().writeShort(length);
		} catch (IOException e) {
		}

		// send
		sendMessage();
	}

	public final void sendChat(String message) {
		// Only the command differs by variant: 77 when the variant is 10, 55 otherwise, with the
		// same text payload.
		if (GameMidlet.variant == 10) {
			// set header
			beginMessage((byte) 77);
		} else {
			// set header
			beginMessage((byte) 55);
		}
		writeText(message);
		// send
		sendMessage();
	}

	/**
	 * Sends one int under command -21 through the base-class writeInt helper rather than the raw
	 * stream.
	 */
	public final void sendId(int value) {

		// set header
		beginMessage((byte) -21);
		writeInt(value);
		// send

		sendMessage();
	}

	/**
	 * Payload: 4-byte id then a 1-byte boolean, under command -19.
	 */
	public final void sendFlag(int id, boolean v) {
		beginMessage((byte) -19);
		try {
			output.stream().writeInt(id);
			output.stream().writeBoolean(v);
		} catch (IOException e) {

		}
		// send
		sendMessage();
	}

	/**
	 * The fields are written as int, short and byte, so mCount must fit 16 bits and rec must fit 8
	 * bits.
	 */
	public final void sendTriple(int id, int mCount, int rec) {
		beginMessage((byte) 58);
		try {
			output.stream().writeInt(id);
			output.stream().writeShort(mCount);
			output.stream().writeByte(rec);
		} catch (IOException e) {

		}
		// send
		sendMessage();
	}

	// action 0 flowers, 100 walk to, 101 approach, 102 gift money
	public final void sendRequest(int index, int value) {
		beginMessage((byte) 59);
		try {
			output.stream().writeInt(index);
			output.stream().writeShort(value);
		} catch (IOException e) {

		}
		// send
		sendMessage();
	}

	public final void sendRemove(int id) {

		// set header
		beginMessage((byte) -22);
		writeInt(id);
		// send

		sendMessage();
	}

	// ordinary byte
	public final void sendByte(byte value) {
		beginMessage((byte) 60);
		writeByte(value);
		// send
		sendMessage();
	}

	// ordinary short
	public final void sendShort(short value) {
		beginMessage((byte) -38);
		writeShort(value);
		// send
		sendMessage();
	}

	// the flag argument is not sent; the packet always carries true
	public final void sendBytes(boolean flag, byte[] data) {
		beginMessage((byte) 84);
		try {

			output.stream().writeBoolean(flag);
			// The length prefix is a single byte, so data must hold at most 255 bytes to match it.
			// A null array throws inside the try, and the message is sent with only the flag.
			output.stream().writeByte(data.length);
			for (int i = 0; i < data.length; i++) {
				output.stream().writeByte(data[i]);
			}
		} catch (Exception e) {

		}
		// send
		sendMessage();
	}

	public final void sendPing() {
		beginMessage((byte) 85);
		// send
		sendMessage();
	}

	// type 0 invites the player, 1 accepts an invitation
	public final void sendGesture(int index, int count) {
		beginMessage((byte) -68);
		try {
			output.stream().writeByte(index);
			output.stream().writeInt(count);
		} catch (Exception e) {

		}
		// send
		sendMessage();
	}

	public final void sendSlot(int id, int first, int second) {
		// Casting 0xB3 (179) to byte gives the command -77; 0xB2 below gives -78.
		beginMessage((byte) 0xB3);
		try {
			output.stream().writeInt(id);
			output.stream().writeByte(first);
			output.stream().writeByte(second);
		} catch (Exception e) {

		}
		// send
		sendMessage();
	}

	public final void sendSlotShort(int id, int slot, int value) {
		beginMessage((byte) 0xB2);
		try {
			output.stream().writeInt(id);
			output.stream().writeByte(slot);
			output.stream().writeShort(value);
		} catch (Exception e) {

		}
		// send
		sendMessage();
	}

	public final void sendSelect(int i) {
		beginMessage((byte) 89);
		try {
			// A constant 0 byte precedes the int.
			output.stream().writeByte(0);
			output.stream().writeInt(i);
		} catch (Exception e) {

		}
		// send
		sendMessage();
	}

	/**
	 * Frames a single-int message; useObject, requestFriend and requestVisit differ only in the
	 * command, 115, 116 and 117.
	 */
	private void sendInt(byte command, int value) {
		beginMessage(command);
		writeInt(value);
		sendMessage();
	}

	public final void useObject(int objectId) {
		sendInt((byte) 115, objectId);
	}

	public final void requestFriend(int playerId) {
		sendInt((byte) 116, playerId);
	}

	public final void requestVisit(int playerId) {
		sendInt((byte) 117, playerId);
	}

	// index -1 = any
	public final void enterMap(byte areaType, int index) {
		beginMessage((byte) 118);
		writeByte(areaType);
		// The index is cast to byte, so -1 goes out as the byte 0xFF and indexes above 127 wrap.
		writeByte((byte) index);
		sendMessage();
	}
}
