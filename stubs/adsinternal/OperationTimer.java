// Stand-in for the Google Mobile Ads SDK's timer of an operation, stopped when its future ends.
package adsinternal;

public class OperationTimer {
    public long stoppedAt;

    public static void stop(OperationTimer timer) {
        if (timer != null) timer.stoppedAt = System.nanoTime();
    }
}
