/*
 * Holds a sign-in account with its status; r0 returns the status and AccountExtractor reads the
 * account. Status is marked non-null, while the account has no such mark and may be null.
 */
package app.signin;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class SignInResult implements q5.d_2 {

    //region インスタンスプロパティ
    public GoogleSignInAccount account;
    public Status status;
    //endregion

    //region コンストラクタ
    public SignInResult(GoogleSignInAccount account, @RecentlyNonNull Status status) {
        this.account = account;
        this.status = status;
    }
    //endregion

    //region q5.d_2
    @Override
    public Status r0() {
        return status;
    }
    //endregion
}
