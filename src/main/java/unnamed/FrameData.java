/*
 * Holds a byte block plus x and y short arrays; the constructor sets nothing.
 */
package unnamed;

public final class FrameData {
    public byte[] data;
    public short[] xs;
    public short[] ys;

    public FrameData(Dispatcher dispatcher) {
    }
}
