// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package mediation;

import android.view.View;

public class BannerAd {
    public View view;
}
