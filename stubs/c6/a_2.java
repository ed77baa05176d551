// Stand-in for Google Play services' Drive scopes (obfuscated c6.a_2): a = the app-folder scope that
// Snapshots need.
package c6;

import com.google.android.gms.common.api.Scope;

public final class a_2 {
    public static final Scope a = new Scope("https://www.googleapis.com/auth/drive.appdata");

    private a_2() {
    }
}
