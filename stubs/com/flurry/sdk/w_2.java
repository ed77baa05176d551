// Stands in for the Flurry SDK's internal singleton accessor that the handlers touch.
package com.flurry.sdk;

public final class w_2 {
    private static final w_2 INSTANCE = new w_2();

    public static w_2 a() {
        return INSTANCE;
    }
}
