/*
 * Rebuilds GoogleSignInOptions from a parcel: headers are read until the data position reaches
 * end, each field id 1 to 10 fills its local, and the values go to the constructor in id order.
 * Ids may arrive in any order, absent fields keep their defaults, and a repeated id keeps its last
 * value.
 */
package app.signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class GoogleSignInOptionsCreator implements Parcelable.Creator {

    //region インスタンスメソッド
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.t(parcel);
        int field1 = 0;
        ArrayList field2 = null;
        Account field3 = null;
        // Fields 4 to 6 are booleans that stay false when absent; the other fields default to 0 or
        // null.
        boolean field4 = false;
        boolean field5 = false;
        boolean field6 = false;
        String field7 = null;
        String field8 = null;
        ArrayList field9 = null;
        String field10 = null;

        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header are the field id
            switch((char) header) {
                case 1:
                    field1 = SafeParcelReader.o(parcel, header);
                    break;
                case 2:
                    field2 = SafeParcelReader.j(parcel, header, Scope.CREATOR);
                    break;
                case 3:
                    field3 = SafeParcelReader.e(parcel, header, Account.CREATOR);
                    break;
                case 4:
                    field4 = SafeParcelReader.l(parcel, header);
                    break;
                case 5:
                    field5 = SafeParcelReader.l(parcel, header);
                    break;
                case 6:
                    field6 = SafeParcelReader.l(parcel, header);
                    break;
                case 7:
                    field7 = SafeParcelReader.f(parcel, header);
                    break;
                case 8:
                    field8 = SafeParcelReader.f(parcel, header);
                    break;
                case 9:
                    field9 = SafeParcelReader.j(parcel, header, GoogleSignInOptionsExtensionParcelable.CREATOR);
                    break;
                case 10:
                    field10 = SafeParcelReader.f(parcel, header);
                    break;
                // Ids outside 1 to 10 land here, and the loop goes on with the next header.
                default:

                    SafeParcelReader.s(parcel, header);
            }
        }

        SafeParcelReader.k(parcel, end);

        // Field 9 is not passed as read: the list goes through GoogleSignInOptions.W0 first, and
        // that result becomes the ninth argument.
        return new GoogleSignInOptions(field1, field2, field3, field4, field5, field6, field7, field8, GoogleSignInOptions.W0(field9), field10);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GoogleSignInOptions[size];
    }
    //endregion
}
