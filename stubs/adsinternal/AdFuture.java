// Stand-in for the Google Mobile Ads SDK's listenable future: a pending result that takes completion
// listeners.
package adsinternal;

import java.util.concurrent.Executor;

public interface AdFuture<T> {
    void addListener(Runnable listener, Executor executor);
}
