// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package assetpacks;

public class ChunkState {
    public boolean available;

    public ChunkState(boolean available) {
        this.available = available;
    }
}
