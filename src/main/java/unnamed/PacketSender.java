/*
 * Builds outgoing client packets, one method per request. Each method opens a packet with a
 * command code through startPacket, writes its fields in a fixed order on output's stream or
 * through PacketBase helpers, and closes it with endPacket. Write errors are caught inside each
 * method, so endPacket still runs after its startPacket. sendCursor prints the caught error, and
 * the other catch blocks discard it.
 */
package unnamed;

import java.io.IOException;

import main.Game;
import main.GameMidlet;

public final class PacketSender extends PacketBase {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PacketSender instance;

    public static PacketSender getInstance() {
        if (instance == null)
            instance = new PacketSender();
        return instance;
    }
    
    public final void sendCursor(int x, int y) {
        // A busy indicator appears first when Connection.state is 0. x and y go out as single
        // bytes, then the stored world cursor as shorts.
        if (Connection.state == 0) {
          Game.showBusy();
        }
        startPacket((byte)50);
        try {
            output.stream().writeByte(x);
            output.stream().writeByte(y);
            output.stream().writeShort(WorldState.cursorX);
            output.stream().writeShort(WorldState.cursorY);
        } catch (IOException e) {
          e.printStackTrace();
        }
        endPacket();
    }
    
    public final void sendMove(int x, int y, int facing, int flags) {
        startPacket((byte)54);
        try {
            output.stream().writeShort(x);
            output.stream().writeShort(y);
            output.stream().writeByte(facing);
            output.stream().writeShort(flags);
        } catch (IOException e) {}
        endPacket();
    }

    public final void sendChat(String text) {
        // Game type 10 uses command 77 and every other type uses 55; the body is the same string
        // either way.
        if (GameMidlet.gameType == 10) {
          startPacket((byte)77);
        } else {
            startPacket((byte)55);
        }
        writeString(text);
        endPacket();
    }

    public final void sendRoomId(int id) {
        startPacket((byte)-21);
        writeId(id);
        endPacket();
    }

    public final void sendReady(int playerId, boolean ready) {
        startPacket((byte)-19);
        try {
            output.stream().writeInt(playerId);
            output.stream().writeBoolean(ready);
        } catch (IOException e) {}
        endPacket();
    }

    /**
     * This overload uses command 58 with int, short and byte fields; the two-argument one uses
     * command 59 with int and short.
     */
    public final void sendAction(int target, int groupId, int index) {
        startPacket((byte)58);
        try {
            output.stream().writeInt(target);
            output.stream().writeShort(groupId);
            output.stream().writeByte(index);
        } catch (IOException e) {}
        endPacket();
    }

    public final void sendAction(int playerId, int action) {
        startPacket((byte)59);
        try {
            output.stream().writeInt(playerId);
            output.stream().writeShort(action);
        } catch (IOException e) {}
        endPacket();
    }

    public final void sendCancel(int id) {
        startPacket((byte)-22);
        writeId(id);
        endPacket();
    }

    public final void sendFlag(byte flag) {
        startPacket((byte)60);
        writeFlag(flag);
        endPacket();
    }

    public final void sendShort(short value) {
        startPacket((byte)-38);
        writeShortValue(value);
        endPacket();
    }

    public final void sendBytes(boolean flag, byte[] arr) {
        startPacket((byte)84);
        try {
            output.stream().writeBoolean(flag);
            // The element count is written as one byte before the elements, so the receiver knows
            // how many follow.
            output.stream().writeByte(arr.length);
            for (int i = 0; i < arr.length; i++) {
                output.stream().writeByte(arr[i]);
            }
        } catch (Exception e) {}
        endPacket();
    }

    public final void sendPing() {
        startPacket((byte)85);
        endPacket();
    }
    
    public final void requestTrade(int type, int playerId) {
        startPacket((byte)-68);
        try {
            output.stream().writeByte(type);
            output.stream().writeInt(playerId);
        } catch (Exception  e) {}
        endPacket();
    }

    public final void sendPurchase(int index, int category, int count) {
        startPacket((byte)-77);
        try {
            output.stream().writeInt(index);
            output.stream().writeByte(category);
            output.stream().writeByte(count);
        } catch (Exception e) {}
        endPacket();
    }

    public final void sendUpgrade(int groupId, int itemIndex, int packType) {
        startPacket((byte)-78);
        try {
            output.stream().writeInt(groupId);
            output.stream().writeByte(itemIndex);
            output.stream().writeShort(packType);
        } catch (Exception  e) {}
        endPacket();
    }

    public final void sendCoins(int packIndex) {
        startPacket((byte)89);
        try {
            // A zero byte precedes the pack index.
            output.stream().writeByte(0);
            output.stream().writeInt(packIndex);
        } catch (Exception e) {}
        endPacket();
    }

    public final void pickUpItem(int objectId) {
        startPacket((byte)115);
        writeId(objectId);
        endPacket();
    }

    public final void addFriend(int playerId) {
        startPacket((byte)116);
        writeId(playerId);
        endPacket();
    }

    public final void requestInfo(int playerId) {
        startPacket((byte)117);
        writeId(playerId);
        endPacket();
    }

    public final void joinArea(int areaType, int index) {
        startPacket((byte)118);
        // Both ints are cast to byte, keeping only their low 8 bits; for example, 300 becomes 44.
        writeFlag((byte)areaType);
        writeFlag((byte)index);
        endPacket();
    }

}
