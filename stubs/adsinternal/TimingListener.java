// Stand-in for the Google Mobile Ads SDK's listener that times one request signal source.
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
