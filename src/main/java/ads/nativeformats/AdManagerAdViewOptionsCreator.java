/*
 * Rebuilds an AdManagerAdViewOptions from a Parcel by reading header ints up to the end position
 * returned by SafeParcelReader.t and dispatching on each field id; fields absent from the parcel
 * keep their defaults of false and null.
 */
package ads.nativeformats;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.formats.AdManagerAdViewOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AdManagerAdViewOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.t(parcel);
        boolean enabled = false;
        IBinder iBinder = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The cast keeps the low 16 bits of the header int, so id 1 sets enabled, id 2 sets
            // the binder, and any other id goes to s.
            char c = (char) readInt;
            if (c == 1) {
                enabled = SafeParcelReader.l(parcel, readInt);
            } else if (c != 2) {
                SafeParcelReader.s(parcel, readInt);
            } else {
                iBinder = SafeParcelReader.n(parcel, readInt);
            }
        }
        SafeParcelReader.k(parcel, end);
        return new AdManagerAdViewOptions(enabled, iBinder);
    }

    @Override
    public final Object[] newArray(int i) {
        return new AdManagerAdViewOptions[i];
    }
}
