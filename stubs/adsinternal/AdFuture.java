// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package adsinternal;

import java.util.concurrent.Executor;

public interface AdFuture<T> {
    void addListener(Runnable listener, Executor executor);
}
