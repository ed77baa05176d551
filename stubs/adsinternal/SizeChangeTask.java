// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package adsinternal;

public class SizeChangeTask implements Runnable {
    public final Object owner;
    public final int width;
    public final int height;
    public final int rotation;
    public final float pixelRatio;

    public SizeChangeTask(Object owner, int width, int height, int rotation, float pixelRatio) {
        this.owner = owner;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.pixelRatio = pixelRatio;
    }

    @Override
    public void run() {
    }
}
