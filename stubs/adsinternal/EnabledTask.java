// Stand-in for the Google Mobile Ads SDK's task that reports the ad player's decoder counters on its handler.
package adsinternal;

public class EnabledTask implements Runnable {
    public final Object owner;
    public final Object counters;

    public EnabledTask(Object owner, com.google.android.gms.internal.ads.zzang counters) {
        this.owner = owner;
        this.counters = counters;
    }

    public EnabledTask(Object owner, com.google.android.gms.internal.ads.zzang counters, Object overload) {
        this(owner, counters);
    }

    @Override
    public void run() {
    }
}
