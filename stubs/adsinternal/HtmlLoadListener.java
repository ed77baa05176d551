// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package adsinternal;

public interface HtmlLoadListener {
    void onHtmlLoaded(boolean loaded);
}
