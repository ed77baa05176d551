/*
 * Lazily created holder of a primary and a fallback string. It passes both to a c5_2 target's Q3
 * and resolves a single value.
 */
package analytics.flurry;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.ah;
import com.google.android.gms.internal.ads.c5_2;

public final class ResolvedIds implements ah {
    public static ResolvedIds instance;
    public String primary;
    public String fallback;

    public static ResolvedIds getInstance() {
        if (instance == null)
            instance = new ResolvedIds();

        return instance;
    }

    @Override
    public void a_6(Object o) throws RemoteException {
        c5_2 target = (c5_2)o;
        target.Q3(primary, fallback);
    }

    /**
     * Replaces primary with fallback when primary is null or empty, then returns primary. For
     * example, primary "" with fallback "id" gives "id".
     */
    public String resolveValue() {
        if (TextUtils.isEmpty(primary) && TextUtils.isEmpty(primary))
            primary = fallback;

        return primary;
    }
}
