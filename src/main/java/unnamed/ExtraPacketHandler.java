package unnamed;

import java.util.Vector;

public final class ExtraPacketHandler extends PacketBase implements PacketHandler {
    private static ExtraPacketHandler instance = new ExtraPacketHandler();

    public static void register() {
        Dispatcher.getInstance().handler = instance;
    }

    public final void handlePacket(Message packet) {
        try {
            switch (packet.type) {
            case -37: { // sprite block B
                byte[] data = new byte[packet.getStream().available()];
                packet.getStream().read(data);
                ItemDb.applyBlockB(data);
            break;
          }
          case -40: { // sprite block D
            byte[] data = new byte[packet.getStream().available()];
            packet.getStream().read(data);
            ItemDb.applyBlockD(data);
            break;
          }
          case -16: {  // sprite block A
            byte[] bytes = new byte[packet.getStream().available()];
            packet.getStream().read(bytes);
            ItemDb.applyBlockA(bytes);
            break;
          }
          case -41:{ // sprite block E
            byte[] data = new byte[packet.getStream().available()];
            packet.getStream().read(data);
            ItemDb.applyBlockE(data);
            break;
          }
          case -15: { // sprite block C
            byte[] data = new byte[packet.getStream().available()];
            packet.getStream().read(data);
            ItemDb.applyBlockC(data);
            break;
          }
            case -14: { // single patch, optional trailing id
                Patch patch = new Patch();
                patch.x = packet.getStream().readShort();
                patch.y = packet.getStream().readShort();
                int size = packet.getStream().readUnsignedShort();
                patch.data = new byte[size];
                for (int i = 0; i < size; i++) {
                    patch.data[i] = packet.getStream().readByte();
                }
                patch.id = -1;
                if (packet.getStream().available() >= 2) {
                    patch.id = packet.getStream().readShort();
                }
                ItemDb.applyPatch(patch);
                break;
            }
            case -11: {
            // two lists of patch positions around five region values
            Vector vector = new Vector();

            int count = packet.getStream().readByte();
            for (int i = 0; i < count; i++) {
                Patch patch = new Patch();
                patch.x = packet.getStream().readShort();
                patch.y = packet.getStream().readShort();
                vector.addElement(patch);
            }
            short first = packet.getStream().readShort();
            short second = packet.getStream().readShort();
            short third = packet.getStream().readShort();
            short fourth = packet.getStream().readShort();
            short fifth = packet.getStream().readShort();
            count = packet.getStream().readByte();
            for (int i = 0; i < count; i++) {
                Patch patch = new Patch();
                patch.x = packet.getStream().readShort();
                patch.y = packet.getStream().readShort();
                vector.addElement(patch);
            }
            packet.getStream().readInt();
            ItemDb.applyRegion(vector, first, second, third, fourth, fifth);
            break;
            }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
}
