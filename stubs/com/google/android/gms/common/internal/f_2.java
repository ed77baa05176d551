// Stands in for Play services' Preconditions (obfuscated f_2): k is checkState.
package com.google.android.gms.common.internal;

public final class f_2 {
    private f_2() {
    }

    public static void k(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }
}
