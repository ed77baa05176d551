// Stand-in for Google Play services' GoogleSignInClient (obfuscated m5.a_2): built from an activity and
// sign-in options. The silent sign-in (g) answers the account kept in the sign-in storage (n5.j_2), else
// fails with an ApiException of status 4 (SIGN_IN_REQUIRED); the interactive one is an intent whose
// answer GoogleSignIn.getSignedInAccountFromIntent reads; sign-out forgets the account.
package m5;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.e_2;

public class a_2 {
    public final Activity activity;
    public final GoogleSignInOptions options;

    public a_2(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
        n5.j_2.a(activity);
    }

    /** silentSignIn(): the signed-in account, or "sign-in required". */
    public Task<GoogleSignInAccount> g() {
        e_2<GoogleSignInAccount> task = new e_2<>();
        GoogleSignInAccount account = n5.j_2.a(activity).b;
        if (account != null) {
            task.t(account);
        } else {
            task.u(new ApiException(new Status(GoogleSignIn.SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED")));
        }
        return task;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).setPackage(activity.getPackageName());
    }

    /** getSignInIntent() under the name the sign-in dialog uses. */
    public Intent signInIntent() {
        return getSignInIntent();
    }

    public Task<Void> signOut() {
        n5.j_2.a(activity).save(null);
        e_2<Void> task = new e_2<>();
        task.t(null);
        return task;
    }
}
