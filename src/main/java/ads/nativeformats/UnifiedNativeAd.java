/*
 * Deprecated abstract ad type with a nested callback invoked once such an ad has loaded.
 */
package ads.nativeformats;

import androidx.annotation.RecentlyNonNull;

@Deprecated
public abstract class UnifiedNativeAd {
  @Deprecated
  public interface UnifiedNativeAdLoadedListener {
    void onUnifiedNativeAdLoaded(@RecentlyNonNull UnifiedNativeAd unifiedNativeAd);
  }
}
