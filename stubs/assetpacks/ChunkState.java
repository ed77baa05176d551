// Stand-in for Play Asset Delivery's (Play Core) state of one chunk of a pack slice: whether it is on the
// device.
package assetpacks;

public class ChunkState {
    public boolean available;

    public ChunkState(boolean available) {
        this.available = available;
    }
}
