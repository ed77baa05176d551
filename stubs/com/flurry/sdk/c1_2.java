// Stands in for the Flurry SDK's internal message bus: writes each message to android.util.Log, sends nothing.
package com.flurry.sdk;

public final class c1_2 {
    private static final c1_2 INSTANCE = new c1_2();

    public static c1_2 a() {
        return INSTANCE;
    }

    public void b(Object message) {
        android.util.Log.d("Flurry", String.valueOf(message));
    }
}
