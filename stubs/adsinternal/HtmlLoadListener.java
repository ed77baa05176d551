// Stand-in for the Google Mobile Ads SDK's listener told when an ad's HTML has loaded.
package adsinternal;

public interface HtmlLoadListener {
    void onHtmlLoaded(boolean loaded);
}
