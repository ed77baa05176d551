// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package adsinternal;

import android.content.Context;

public interface AdPresenter {
    void present(boolean immersive, Context context, ShowListener listener) throws com.google.android.gms.internal.ads.zzdkc;
}
