// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package adsinternal;

public class OperationTimer {
    public long stoppedAt;

    public static void stop(OperationTimer timer) {
        if (timer != null) timer.stoppedAt = System.nanoTime();
    }
}
