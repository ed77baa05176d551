/*
 * Receives the ad SDK's initialization status and logs one summary line through the owning AdMob
 * object. The line holds the time elapsed since the stored start timestamp, one entry per adapter,
 * and the current thread.
 */
package ads;

import com.google.android.gms.internal.ads.zd;

import java.util.ArrayList;
import java.util.Map;

public final class InitStatusListener implements x4.c_2 {
    public final AdMobMediationBase target;
    public final long startNanos;

    public InitStatusListener(AdMobMediationBase base, long nanos) {
        this.target = base;
        this.startNanos = nanos;
    }

    @Override
    public final void a(x4.b_2 initStatus) {
        AbstractAdMob target = this.target;
        long start = this.startNanos;

        ArrayList<String> info = new ArrayList<>();
        // The status is cast to zd to read its adapter map, so any other x4.b_2 implementation
        // throws ClassCastException here.
        Map<String, x4.a_2> infoMap = ((zd) initStatus).f();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(infoMap, "it.adapterStatusMap");
        for (Map.Entry<String, x4.a_2> next : infoMap.entrySet()) {
            String name = next.getKey();
            x4.a_2 status = next.getValue();
            // Each adapter is written as name:a()/z()/b() followed by ms; for example, adapter X
            // whose b() is 120 yields X:<a>/<z>/120ms.
            info.add(name + ':' + status.a() + '/' + status.z() + '/' + status.b() + "ms");
        }
        // Integer division truncates nanoseconds to whole milliseconds; for example, 2,345,678,901
        // ns logs 2345ms.
        long elapsed = (System.nanoTime() - start) / 1000000L;
        StringBuilder builder = androidx.activity.c_2.a("MobileAds.initialize END: ")
                .append(elapsed).append("ms ").append(info).append(' ');
        target.logAssert(builder.append(Thread.currentThread().toString()).toString());

    }
}
