// Stand-in for Google Play services' GoogleSignIn: the answer of the interactive sign-in is always
// "not signed in" (ApiException with status 4, SIGN_IN_REQUIRED).
package com.google.android.gms.auth.api.signin;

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

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        e_2<GoogleSignInAccount> task = new e_2<>();
        task.u(new ApiException(new Status(SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED")));
        return task;
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return n5.j_2.a(context).b;
    }
}
