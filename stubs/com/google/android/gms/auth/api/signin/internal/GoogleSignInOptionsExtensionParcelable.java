// Stand-in for Google Play services' GoogleSignInOptionsExtensionParcelable: one extension of the
// sign-in options (type and bundle).
package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike the Play services class, this stub is not Parcelable, and its creator reads a plain int
 * and Bundle.
 */
public final class GoogleSignInOptionsExtensionParcelable {
    public final int b;
    public final Bundle c;

    public GoogleSignInOptionsExtensionParcelable(int type, Bundle bundle) {
        this.b = type;
        this.c = bundle;
    }

    public static final Parcelable.Creator<GoogleSignInOptionsExtensionParcelable> CREATOR =
            new Parcelable.Creator<GoogleSignInOptionsExtensionParcelable>() {
                @Override
                public GoogleSignInOptionsExtensionParcelable createFromParcel(Parcel parcel) {
                    return new GoogleSignInOptionsExtensionParcelable(parcel.readInt(), parcel.readBundle());
                }

                @Override
                public GoogleSignInOptionsExtensionParcelable[] newArray(int size) {
                    return new GoogleSignInOptionsExtensionParcelable[size];
                }
            };
}
