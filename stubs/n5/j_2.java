// Stand-in for Google Play services' sign-in storage (obfuscated n5.j_2): holds the signed-in account
// (field b) of the app, kept in the app's preferences from the sign-in until the sign-out.
package n5;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class j_2 {
    private static j_2 instance;

    private final Context app;
    private final SharedPreferences prefs;
    public GoogleSignInAccount b;

    private j_2(Context app) {
        this.app = app;
        this.prefs = app.getSharedPreferences("signin_standin", Context.MODE_PRIVATE);
        String name = prefs.getString("account", null);
        b = name == null ? null : GoogleSignIn.localPlayer(name);
    }

    public static synchronized j_2 a(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) instance = new j_2(app);
        return instance;
    }

    /** The storage of the running app (the one its sign-in client was built with). */
    public static synchronized j_2 current() {
        return instance;
    }

    /** Keeps the account signed in; null signs out. */
    public synchronized void save(GoogleSignInAccount account) {
        b = account;
        prefs.edit().putString("account", account == null ? null : account.e).apply();
    }
}
