// Stand-in for the Google Mobile Ads SDK's counter of the ad player's dropped video frames and the time they
// span.
package adsinternal;

public class FrameCounter {
    public int frames;
    public long elapsed;

    public void record(int count, long elapsed) {
        this.frames += count;
        this.elapsed += elapsed;
    }
}
