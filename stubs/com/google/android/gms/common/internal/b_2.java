// Stands in for Play services' base client (obfuscated b_2): v() gives its service interface.
package com.google.android.gms.common.internal;

public abstract class b_2 {
    public abstract Object v();
}
