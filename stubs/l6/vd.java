// Stand-in for Google Mobile Ads SDK internals: l6.vd is the MobileAds initialisation singleton the mediation code inlines. Nothing is
// contacted; initialisation reports an empty adapter status map.
package l6;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class vd {
    private static final vd INSTANCE = new vd();

    /** Init listeners waiting for completion. */
    public final List<x4.c_2> a = new ArrayList<>();
    /** Lock. */
    public final Object b = new Object();
    /** The SDK's client. */
    public final Client c = new Client();
    /** Initialisation started. */
    public boolean d_4;
    /** Initialisation finished. */
    public boolean e;
    /** Status after init. */
    public Object g;

    public static vd a() {
        return INSTANCE;
    }

    /** Version string of the SDK. */
    public String b() {
        return "20.6.1";
    }

    /** The initialisation status. */
    public x4.b_2 c() {
        return new com.google.android.gms.internal.ads.zd(this);
    }

    /** Prepares the client for the context. */
    public void d(Context context) {
    }

    /** The SDK's remote client: every call is accepted. */
    public static class Client {
        public void V2(Object listener) {}

        public void t4(Object adapterCreator) {}

        public void c() {}

        public void R3(Object a, Object b) {}
    }
}
