// Stand-in for Google Play services' Scope: an OAuth scope name (obfuscated field b).
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike the Play services Scope, this stub is not Parcelable and lacks getScopeUri.
 */
public final class Scope {
    public final String b;

    public Scope(String scopeUri) {
        this.b = scopeUri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Scope && b.equals(((Scope) o).b);
    }

    @Override
    public int hashCode() {
        return b.hashCode();
    }

    @Override
    public String toString() {
        return b;
    }

    public static final Parcelable.Creator<Scope> CREATOR = new Parcelable.Creator<Scope>() {
        @Override
        public Scope createFromParcel(Parcel parcel) {
            return new Scope(parcel.readString());
        }

        @Override
        public Scope[] newArray(int size) {
            return new Scope[size];
        }
    };
}
