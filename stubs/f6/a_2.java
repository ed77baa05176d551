// Stand-in for Google Play services' Games options (obfuscated f6.a_2): built from the signed-in
// account by a(account).
package f6;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class a_2 {
    public final GoogleSignInAccount account;

    private a_2(GoogleSignInAccount account) {
        this.account = account;
    }

    public static a_2 a(GoogleSignInAccount account) {
        return new a_2(account);
    }
}
