// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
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
