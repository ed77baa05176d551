// Stand-in for the Google Mobile Ads SDK's presenter of a loaded full-screen ad (immersive flag, context,
// show listener).
package adsinternal;

import android.content.Context;

public interface AdPresenter {
    void present(boolean immersive, Context context, ShowListener listener) throws com.google.android.gms.internal.ads.zzdkc;
}
