// Stand-in for Google Play services' SignInAccount: wraps a GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

public class SignInAccount {
    public final String b;
    public final GoogleSignInAccount c;
    public final String d;

    public SignInAccount(String email, GoogleSignInAccount account, String userId) {
        this.b = email;
        this.c = account;
        this.d = userId;
    }
}
