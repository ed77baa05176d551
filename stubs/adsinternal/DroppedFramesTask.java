// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package adsinternal;

public class DroppedFramesTask implements Runnable {
    public final Object owner;
    public final int count;
    public final long elapsed;

    public DroppedFramesTask(Object owner, int count, long elapsed) {
        this.owner = owner;
        this.count = count;
        this.elapsed = elapsed;
    }

    @Override
    public void run() {
    }
}
