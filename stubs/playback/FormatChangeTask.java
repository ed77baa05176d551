// Stand-in for the Google Mobile Ads SDK's task that reports a change of stream format on the ad player's
// handler.
package playback;

public class FormatChangeTask implements Runnable {
    public final Object owner;
    public final adsinternal.StreamFormat format;

    public FormatChangeTask(Object owner, adsinternal.StreamFormat format) {
        this.owner = owner;
        this.format = format;
    }

    public FormatChangeTask(Object owner, adsinternal.StreamFormat format, Object overload) {
        this(owner, format);
    }

    @Override
    public void run() {
    }
}
