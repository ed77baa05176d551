// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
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
