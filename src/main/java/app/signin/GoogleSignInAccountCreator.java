/*
 * Rebuilds a GoogleSignInAccount from a parcel: it reads field headers one after another until the
 * data position reaches end, stores each field id 1 to 12 in its local, then passes all twelve to
 * the constructor in id order. Fields may arrive in any order, a field that never appears keeps
 * its default, and a repeated id keeps its last value.
 */
package app.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class GoogleSignInAccountCreator  implements Parcelable.Creator {

    //region インスタンスメソッド
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.t(parcel);
        // Absent fields keep these defaults: 0 for the int and the long, null for the strings, the
        // Uri and the list.
        int field1 = 0;
        String field2 = null;
        String field3 = null;
        String field4 = null;
        String field5 = null;
        Uri field6 = null;
        String field7 = null;
        String field9 = null;
        ArrayList field10 = null;
        String field11 = null;
        String field12 = null;
        long field8 = 0L;

        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header are the field id
            switch((char) header) {
                case 1:
                    field1 = SafeParcelReader.o(parcel, header);
                    break;
                case 2:
                    field2 = SafeParcelReader.f(parcel, header);
                    break;
                case 3:
                    field3 = SafeParcelReader.f(parcel, header);
                    break;
                case 4:
                    field4 = SafeParcelReader.f(parcel, header);
                    break;
                case 5:
                    field5 = SafeParcelReader.f(parcel, header);
                    break;
                case 6:
                    field6 = SafeParcelReader.e(parcel, header, Uri.CREATOR);
                    break;
                case 7:
                    field7 = SafeParcelReader.f(parcel, header);
                    break;
                case 8:
                    field8 = SafeParcelReader.p(parcel, header);
                    break;
                case 9:
                    field9 = SafeParcelReader.f(parcel, header);
                    break;
                case 10:
                    field10 = SafeParcelReader.j(parcel, header, Scope.CREATOR);
                    break;
                case 11:
                    field11 = SafeParcelReader.f(parcel, header);
                    break;
                case 12:
                    field12 = SafeParcelReader.f(parcel, header);
                    break;
                // Ids outside 1 to 12 land here, and the loop goes on with the next header.
                default:
                    SafeParcelReader.s(parcel, header);
            }
        }

        SafeParcelReader.k(parcel, end);

        // Argument order follows field ids 1 to 12, so the long field8 sits between field7 and
        // field9 even though it is declared last.
        return new GoogleSignInAccount(field1, field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GoogleSignInAccount[size];
    }
    //endregion
}
