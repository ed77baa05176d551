// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package com.google.android.gms.internal.ads;

public class kh {
    public Adapter a;

    public void b(boolean immersive) {
    }

    public interface Adapter {
        void y();

        void t1(Object wrappedContext);
    }
}
