// Stand-in for the Google Mobile Ads SDK's task that reports the ad video's size on the player's handler.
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
