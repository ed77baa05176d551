// Stand-in for Google Play services' sign-in storage (obfuscated n5.j_2): holds the last signed-in
// account (field b), which stays null here since nobody signs in.
package n5;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class j_2 {
    private static j_2 instance;

    public GoogleSignInAccount b;

    private j_2() {
    }

    public static synchronized j_2 a(Context context) {
        if (instance == null) instance = new j_2();
        return instance;
    }
}
