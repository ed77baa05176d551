// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package adsinternal;

public class FrameCounter {
    public int frames;
    public long elapsed;

    public void record(int count, long elapsed) {
        this.frames += count;
        this.elapsed += elapsed;
    }
}
