// Stand-in for Google Play services' GoogleSignInOptions: the options a sign-in client is built with,
// under the obfuscated field names the app reads (b scopes, c account, d id token requested, e server
// auth code requested, f force refresh-token code, g server client id, h hosted domain, i extensions,
// j log session id; statics l = DEFAULT_GAMES_SIGN_IN, n = openid, o = games_lite, p = games scope).
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoogleSignInOptions {
    public static final Scope n = new Scope("openid");
    public static final Scope o = new Scope("https://www.googleapis.com/auth/games_lite");
    public static final Scope p = new Scope("https://www.googleapis.com/auth/games");

    public static final GoogleSignInOptions l;

    static {
        ArrayList<Scope> scopes = new ArrayList<>();
        scopes.add(o);
        l = new GoogleSignInOptions(3, scopes, null, false, false, false, null, null,
                new HashMap<Integer, GoogleSignInOptionsExtensionParcelable>(), null);
    }

    public final int a;
    public final ArrayList<Scope> b;
    public final Account c;
    public final boolean d;
    public final boolean e;
    public final boolean f;
    public final String g;
    public final String h;
    public final ArrayList<GoogleSignInOptionsExtensionParcelable> i;
    public final String j;

    public GoogleSignInOptions(int versionCode, ArrayList<Scope> scopes, Account account, boolean idTokenRequested,
                               boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken, String serverClientId,
                               String hostedDomain, Map<Integer, GoogleSignInOptionsExtensionParcelable> extensions,
                               String logSessionId) {
        this.a = versionCode;
        this.b = scopes;
        this.c = account;
        this.d = idTokenRequested;
        this.e = serverAuthCodeRequested;
        this.f = forceCodeForRefreshToken;
        this.g = serverClientId;
        this.h = hostedDomain;
        this.i = new ArrayList<>(extensions.values());
        this.j = logSessionId;
    }

    /** Extensions by type. */
    public static Map<Integer, GoogleSignInOptionsExtensionParcelable> W0(ArrayList<GoogleSignInOptionsExtensionParcelable> list) {
        HashMap<Integer, GoogleSignInOptionsExtensionParcelable> map = new HashMap<>();
        if (list != null) {
            for (GoogleSignInOptionsExtensionParcelable ext : list) map.put(ext.b, ext);
        }
        return map;
    }
}
