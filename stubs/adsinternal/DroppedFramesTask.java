// Stand-in for the Google Mobile Ads SDK's task that reports the ad player's dropped video frames on its
// handler.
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
