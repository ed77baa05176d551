// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package adsinternal;

public class TimingListener implements Runnable {
    public final SignalSource source;
    public final long start;

    public TimingListener(SignalSource source, long start) {
        this.source = source;
        this.start = start;
    }

    @Override
    public void run() {
    }
}
