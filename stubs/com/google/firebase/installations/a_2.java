// Stands in for FirebaseInstallations (obfuscated a_2): contacts nothing; b(force) only logs the refresh request.
package com.google.firebase.installations;

public class a_2 {
    public static final Object m = new Object();

    public void b(boolean forceRefresh) {
        android.util.Log.d("FirebaseInstallations", "registration refresh requested, force=" + forceRefresh);
    }
}
