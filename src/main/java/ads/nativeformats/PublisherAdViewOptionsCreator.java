/*
 * Rebuilds a PublisherAdViewOptions from a Parcel, reading header ints up to the end position from
 * SafeParcelReader.t and filling a flag and two binders by field id; fields absent from the parcel
 * stay false or null.
 */
package ads.nativeformats;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.formats.PublisherAdViewOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PublisherAdViewOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.t(parcel);
        IBinder iBinder = null;
        IBinder secondBinder = null;
        boolean enabled = false;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Only the low 16 bits of the header choose the field: 1 is enabled, 2 the first
            // binder, 3 the second, and any other id goes to s.
            char c = (char) readInt;
            if (c == 1) {
                enabled = SafeParcelReader.l(parcel, readInt);
            } else if (c == 2) {
                iBinder = SafeParcelReader.n(parcel, readInt);
            } else if (c != 3) {
                SafeParcelReader.s(parcel, readInt);
            } else {
                secondBinder = SafeParcelReader.n(parcel, readInt);
            }
        }
        SafeParcelReader.k(parcel, end);
        return new PublisherAdViewOptions(enabled, iBinder, secondBinder);
    }

    @Override
    public final Object[] newArray(int i) {
        return new PublisherAdViewOptions[i];
    }
}
