// Stands in for Play services' TelemetryData parcel.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Has no CREATOR, unlike Play services' TelemetryData, so it cannot be read back from a parcel.
 */
public class TelemetryData implements Parcelable {
    public final int a;

    public TelemetryData(int code) {
        this.a = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(a);
    }
}
