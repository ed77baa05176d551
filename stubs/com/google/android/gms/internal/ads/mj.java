// Stand-in for com.google.android.gms.internal.ads.mj of the Google Mobile Ads SDK: a combiner of a list of
// futures, run on an executor.
package com.google.android.gms.internal.ads;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class mj {
    public final List<?> futures;

    private mj(List<?> futures) {
        this.futures = futures;
    }

    public static mj p(List<?> futures) {
        return new mj(futures);
    }

    public Object c(Callable<?> combiner, Executor executor) {
        return null;
    }
}
