/*
 * Rebuilds a SignInAccount from a parcel, reading only field ids 4, 7 and 8 until the data
 * position reaches end; every other id goes to the default branch.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInAccountCreator implements Parcelable.Creator {

    //region インスタンスメソッド
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.t(parcel);
        GoogleSignInAccount account = null;
        // Both strings start empty, not null, so an absent field 4 or 8 reaches the constructor as
        // an empty string; the account stays null when field 7 is absent.
        String field4 = "";
        String field8 = "";

        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header are the field id
            switch((char) header) {
                case 4:
                    field4 = SafeParcelReader.f(parcel, header);
                    break;
                case 7:
                    account = SafeParcelReader.e(parcel, header, GoogleSignInAccount.CREATOR);
                    break;
                case 8:
                    field8 = SafeParcelReader.f(parcel, header);
                    break;
                default:
                    SafeParcelReader.s(parcel, header);
            }
        }

        SafeParcelReader.k(parcel, end);
        // The constructor takes field 4, then the account from field 7, then field 8.
        return new SignInAccount(field4, account, field8);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInAccount[size];
    }
    //endregion
}
