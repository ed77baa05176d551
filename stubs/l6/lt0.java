// Stands in for the ad SDK's internal zzhz callback (obfuscated l6.lt0).
package l6;

public interface lt0 {
    void a(com.google.android.gms.internal.ads.zzhz value);
}
