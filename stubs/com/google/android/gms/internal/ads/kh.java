// Stand-in for com.google.android.gms.internal.ads.kh of the Google Mobile Ads SDK: a full-screen mediation
// adapter, with its immersive switch and its two show calls.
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
