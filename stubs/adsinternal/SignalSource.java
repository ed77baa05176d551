// Stand-in for the Google Mobile Ads SDK's source of one request signal, collected as a future.
package adsinternal;

public interface SignalSource {
    AdFuture<?> collect();
}
