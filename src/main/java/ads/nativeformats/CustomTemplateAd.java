/*
 * Deprecated callbacks, one told when a custom template ad has loaded, the other when a named
 * click on such an ad happens.
 */
package ads.nativeformats;

import androidx.annotation.RecentlyNonNull;

@Deprecated
public interface CustomTemplateAd {
  public interface CustomTemplateLoadedListener {
    void onCustomTemplateAdLoaded(@RecentlyNonNull CustomTemplateAd customTemplateAd);
  }

  public interface CustomClickListener {
    void onCustomClick(@RecentlyNonNull CustomTemplateAd customTemplateAd, @RecentlyNonNull String name);
  }
}
