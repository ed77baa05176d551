// Stand-in for the Google Mobile Ads SDK (FullScreenContentCallback, imported under the package name admob).
package admob;

public abstract class FullScreenContentCallback extends com.google.android.gms.ads.FullScreenContentCallback {
}
