// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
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
