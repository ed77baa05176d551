// Stand-in for the Google Mobile Ads SDK's task that reports the ad video's format on the player's handler.
package video;

public class FormatTask implements Runnable {
    public final Object owner;
    public final adsinternal.StreamFormat format;

    public FormatTask(Object owner, adsinternal.StreamFormat format) {
        this.owner = owner;
        this.format = format;
    }

    @Override
    public void run() {
    }
}
