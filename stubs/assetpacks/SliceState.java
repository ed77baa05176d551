// Stand-in for Play Asset Delivery's (Play Core) state of a pack slice (id, hash, size, chunks, compression
// and patch format).
package assetpacks;

import java.util.List;

public class SliceState {
    public final String id;
    public final String hash;
    public final long size;
    public final List<ChunkState> chunks;
    public final int compressionFormat;
    public final int patchFormat;

    public SliceState(String id, String hash, long size, List<ChunkState> chunks, int compressionFormat, int patchFormat) {
        this.id = id;
        this.hash = hash;
        this.size = size;
        this.chunks = chunks;
        this.compressionFormat = compressionFormat;
        this.patchFormat = patchFormat;
    }
}
