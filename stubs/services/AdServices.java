// Stands in for the ad SDK's internal service holder (utilities and overlay launcher).
package services;

public final class AdServices {
    public static final AdServices instance = new AdServices();

    public final com.google.android.gms.ads.internal.util.i_2 utilities = new com.google.android.gms.ads.internal.util.i_2();
    public final overlay.OverlayLauncher overlayLauncher = new overlay.OverlayLauncher();
}
