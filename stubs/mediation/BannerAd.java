// Stand-in for the Google Mobile Ads SDK's banner that a mediation adapter loaded (its view).
package mediation;

import android.view.View;

public class BannerAd {
    public View view;
}
