// Stand-in for Google Play services' GoogleSignInAccount: the fields of a signed-in Google account.
// The sign-in stand-in makes one for the local player the user picked (GoogleSignIn.localPlayer).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import java.util.List;

/**
 * Unlike the Play services class, which is Parcelable and has getters such as getEmail and
 * getIdToken, this stub implements neither and exposes its fields directly.
 */
public class GoogleSignInAccount {
    public final int b;
    public final String c;
    public final String d;
    public final String e;
    public final String f;
    public final Uri g;
    public final String h;
    public final long i;
    public final String j;
    public final List<Scope> k;
    public final String l;
    public final String m;

    public GoogleSignInAccount(int versionCode, String id, String idToken, String email, String displayName,
                               Uri photoUrl, String serverAuthCode, long expirationTimeSecs, String obfuscatedIdentifier,
                               List<Scope> grantedScopes, String givenName, String familyName) {
        this.b = versionCode;
        this.c = id;
        this.d = idToken;
        this.e = email;
        this.f = displayName;
        this.g = photoUrl;
        this.h = serverAuthCode;
        this.i = expirationTimeSecs;
        this.j = obfuscatedIdentifier;
        this.k = grantedScopes;
        this.l = givenName;
        this.m = familyName;
    }

    public String getId() {
        return c;
    }

    public String getDisplayName() {
        return f;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final Parcelable.Creator<GoogleSignInAccount> CREATOR = (Parcelable.Creator) new app.signin.GoogleSignInAccountCreator();
}
