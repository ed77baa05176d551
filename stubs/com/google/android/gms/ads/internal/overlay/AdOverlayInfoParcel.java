// Stands in for the ad SDK's internal overlay info parcel (fields read by the overlay helper).
package com.google.android.gms.ads.internal.overlay;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

public class AdOverlayInfoParcel implements Parcelable {
    public zzc a;
    public ads.AdClickListener b;
    public Object c;
    public Host d;
    public Object i;
    public int k;
    public VersionInfo m = new VersionInfo();
    public ads.CloseListener y;

    public interface Host {
        Activity z();
    }

    public static class VersionInfo {
        public boolean d;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(k);
    }
}
