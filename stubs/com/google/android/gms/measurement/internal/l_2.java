// Stands in for the measurement service (obfuscated l_2): c() reports whether it runs, l() its log settings.
package com.google.android.gms.measurement.internal;

public class l_2 {
    public final Settings settings = new Settings();

    public boolean c() {
        return false;
    }

    public Settings l() {
        return settings;
    }

    public static class Settings {
        public String w() {
            return "FA";
        }
    }
}
