// Stands in for the Flurry SDK's internal utilities: quiet close and the HTTP-error note (logged only).
package com.flurry.sdk;

import java.io.Closeable;

public final class v0_2 {
    private v0_2() {
    }

    public static void e(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    public static void d(int code, String message, String reportId, boolean streaming) {
        android.util.Log.d("Flurry", "http error " + code + " " + message + " " + reportId + " " + streaming);
    }
}
