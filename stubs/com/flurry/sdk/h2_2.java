// Stands in for one of the Flurry SDK's internal registry handlers (only constructed).
package com.flurry.sdk;

public final class h2_2 implements analytics.flurry.Callback<Object> {
    @Override
    public void accept(Object value) {
        android.util.Log.d("Flurry", String.valueOf(value));
    }
}
