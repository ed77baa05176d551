/*
 * Static accessors over one private preferences file of AppContextHolder.appContext, which must be
 * set before any call. The put and get methods prefix each key with "com.flurry.sdk.", so
 * putInt("x", 1) stores under "com.flurry.sdk.x" and getInt2("x", 0) reads it back.
 */
package analytics.flurry;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public final class PrefsStore {

    /**
     * Removes the key exactly as given, with no prefix. So removeKey("x") does not touch what
     * putInt("x", 1) wrote; that needs removeKey("com.flurry.sdk.x").
     */
    public static void removeKey(String key) {
        SharedPreferences sp = AppContextHolder.appContext.getSharedPreferences("FLURRY_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        sp.edit().remove(key).apply();
    }

    public static void putInt(String key, int value) {
        Context sharedContext = AppContextHolder.appContext;
        SharedPreferences.Editor edit = sharedContext.getSharedPreferences("FLURRY_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit();
        edit.putInt(String.format(Locale.US, "com.flurry.sdk.%s", key), value);
        // apply updates the in-memory values at once and writes to disk later, so a following get
        // sees the new value.
        edit.apply();
    }

    public static void putLong(String key, long value) {
        Context sharedContext = AppContextHolder.appContext;
        SharedPreferences.Editor edit = sharedContext.getSharedPreferences("FLURRY_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit();
        edit.putLong(String.format(Locale.US, "com.flurry.sdk.%s", key), value);
        edit.apply();
    }

    public static void putString(String key, String value) {
        Context sharedContext = AppContextHolder.appContext;
        SharedPreferences.Editor edit = sharedContext.getSharedPreferences("FLURRY_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit();
        edit.putString(String.format(Locale.US, "com.flurry.sdk.%s", key), value);
        edit.apply();
    }

    /**
     * Returns defaultValue when the key is absent. A value of another type stored under the same
     * key makes SharedPreferences throw ClassCastException.
     */
    public static int getInt2(String key, int defaultValue) {
        Context sharedContext = AppContextHolder.appContext;
        return sharedContext.getSharedPreferences("FLURRY_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getInt(String.format(Locale.US, "com.flurry.sdk.%s", key), defaultValue);
    }

    public static long getLong2(String key, long defaultValue) {
        Context sharedContext = AppContextHolder.appContext;
        return sharedContext.getSharedPreferences("FLURRY_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getLong(String.format(Locale.US, "com.flurry.sdk.%s", key), defaultValue);
    }

    public static String getString2(String key, String defaultValue) {
        Context sharedContext = AppContextHolder.appContext;
        return sharedContext.getSharedPreferences("FLURRY_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString(String.format(Locale.US, "com.flurry.sdk.%s", key), defaultValue);
    }
}
