// Stand-in for Play Asset Delivery's (Play Core) state of an asset pack in a session (name, version, status,
// size, slices).
package assetpacks;

import java.util.List;

public class PackState {
    public final String name;
    public final long version;
    public int status;
    public final long totalBytes;
    public final List<SliceState> slices;
    public final String versionTag;

    public PackState(String name, long version, int status, long totalBytes, List<SliceState> slices, String versionTag) {
        this.name = name;
        this.version = version;
        this.status = status;
        this.totalBytes = totalBytes;
        this.slices = slices;
        this.versionTag = versionTag;
    }
}
