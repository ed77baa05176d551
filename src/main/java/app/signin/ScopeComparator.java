/*
 * Orders Scope objects by calling compareTo on a member of each; compare keeps no state, so the
 * single INSTANCE can be shared.
 */
package app.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeComparator implements Comparator<Scope> {

    //region static プロパティ
    public static final Comparator<Scope> INSTANCE = new ScopeComparator();
    //endregion

    //region interface Comparator
    @Override
    public final int compare(Scope first, Scope second) {
        return first.b.compareTo(second.b);
    }
    //endregion
}
