// Stand-in for Play Games' Games API (obfuscated gamesapi.GamesApi): buildOptions(account) makes the
// options a games client is built with.
package gamesapi;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class GamesApi {
    private GamesApi() {
    }

    public static f6.a_2 buildOptions(GoogleSignInAccount account) {
        return f6.a_2.a(account);
    }
}
