/*
 * A deprecated FrameLayout whose media-content and image-scale-type setters have empty bodies, so
 * calling them changes nothing; only the Context constructor passes through to FrameLayout.
 */
package ads.nativeformats;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.RecentlyNonNull;

import ads.core.AdMediaContent;

@Deprecated
public class AdContainerView extends FrameLayout {

    public AdContainerView(@RecentlyNonNull Context context) {
        super(context);
    }

    public void setMediaContent(@RecentlyNonNull AdMediaContent mediaContent) {
    }

    public void setImageScaleType(@RecentlyNonNull ImageView.ScaleType scaleType) {
    }
}
