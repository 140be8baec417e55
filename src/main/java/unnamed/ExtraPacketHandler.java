/*
 * Decodes server packets that carry item sprite data and hands each decoded payload to ItemDb.
 * register installs the one shared instance as the Dispatcher's handler, and handlePacket then
 * picks a branch by command code. Five codes pass the whole unread body through as one raw block.
 * One code reads a single positioned patch, and one reads two lists of patch positions around five
 * short values. An exception while reading is printed, and the rest of that packet is dropped.
 */
package unnamed;

import java.util.Vector;

public final class ExtraPacketHandler extends PacketBase implements PacketHandler {
    /**
     * Created when the class loads, so register can install it without any other setup.
     */
    private static ExtraPacketHandler instance = new ExtraPacketHandler();

    public static void register() {
        // The Dispatcher holds a single handler reference, so this replaces whichever handler was
        // installed before.
        Dispatcher.getInstance().handler = instance;
    }

    public final void handlePacket(Message packet) {
        try {
            switch (packet.command) {
            case -37: { // sprite block B
                // available() gives the unread byte count, so the array takes the rest of the
                // body; the four block branches below follow the same pattern and differ only in
                // the ItemDb method they call.
                byte[] data = new byte[packet.reader().available()];
                packet.reader().read(data);
                ItemDb.applyBlockB(data);
            break;
          }
          case -40: { // sprite block D
            byte[] data = new byte[packet.reader().available()];
            packet.reader().read(data);
            ItemDb.applyBlockD(data);
            break;
          }
          case -16: {  // sprite block A
            byte[] bytes = new byte[packet.reader().available()];
            packet.reader().read(bytes);
            ItemDb.applyBlockA(bytes);
            break;
          }
          case -41:{ // sprite block E
            byte[] data = new byte[packet.reader().available()];
            packet.reader().read(data);
            ItemDb.applyBlockE(data);
            break;
          }
          case -15: { // sprite block C
            byte[] data = new byte[packet.reader().available()];
            packet.reader().read(data);
            ItemDb.applyBlockC(data);
            break;
          }
            case -14: { // single patch, optional trailing id
                Patch patch = new Patch();
                // Layout is x short, y short, an unsigned short length (0 to 65535), then that
                // many bytes, then an optional id short.
                patch.x = packet.reader().readShort();
                patch.y = packet.reader().readShort();
                int size = packet.reader().readUnsignedShort();
                patch.data = new byte[size];
                for (int i = 0; i < size; i++) {
                    patch.data[i] = packet.reader().readByte();
                }
                // -1 stands for a patch without an id. The id is read only when two or more bytes
                // remain. For example, with size 3 the required part is 2+2+2+3 = 9 bytes, so an
                // 11-byte body yields an id and a 9-byte body keeps -1.
                patch.id = -1;
                if (packet.reader().available() >= 2) {
                    patch.id = packet.reader().readShort();
                }
                ItemDb.applyPatch(patch);
                break;
            }
            case -11: {
            // two lists of patch positions around five region values
            Vector vector = new Vector();

            // Both lists go into one vector, first list before second, so ItemDb gets all
            // positions in one sequence. Each count is a signed byte, and each position uses four
            // bytes.
            int count = packet.reader().readByte();
            for (int i = 0; i < count; i++) {
                Patch patch = new Patch();
                patch.x = packet.reader().readShort();
                patch.y = packet.reader().readShort();
                vector.addElement(patch);
            }
            short first = packet.reader().readShort();
            short second = packet.reader().readShort();
            short third = packet.reader().readShort();
            short fourth = packet.reader().readShort();
            short fifth = packet.reader().readShort();
            count = packet.reader().readByte();
            for (int i = 0; i < count; i++) {
                Patch patch = new Patch();
                patch.x = packet.reader().readShort();
                patch.y = packet.reader().readShort();
                vector.addElement(patch);
            }
            // The closing int is read and not used.
            packet.reader().readInt();
            ItemDb.applyRegion(vector, first, second, third, fourth, fifth);
            break;
            }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
}
