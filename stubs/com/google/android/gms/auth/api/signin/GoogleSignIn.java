// Stand-in for Google Play services' GoogleSignIn (a sign-in service is not rebuilt): the sign-in
// activity's answer signs in a local player when it carries the account the user picked (the result of
// RESULT_OK, account name under AccountManager.KEY_ACCOUNT_NAME); any other answer (RESULT_CANCELED)
// is "not signed in" (ApiException with status 4, SIGN_IN_REQUIRED).
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.e_2;

public final class GoogleSignIn {
    /** GoogleSignInStatusCodes / CommonStatusCodes.SIGN_IN_REQUIRED. */
    public static final int SIGN_IN_REQUIRED = 4;

    /** Action of the sign-in intent the stand-in client hands out. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private GoogleSignIn() {
    }

    /** The local player of an account name: its id and address are the name, its display name the part before '@'. */
    public static GoogleSignInAccount localPlayer(String name) {
        return new GoogleSignInAccount(3, name, null, name, name.split("@")[0], null, null, 0L, null, null, null, null);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        e_2<GoogleSignInAccount> task = new e_2<>();
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            task.u(new ApiException(new Status(SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED")));
        } else {
            GoogleSignInAccount account = localPlayer(name);
            n5.j_2.current().save(account);
            task.t(account);
        }
        return task;
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return n5.j_2.a(context).b;
    }
}
