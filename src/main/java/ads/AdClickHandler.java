/*
 * Listens for AppLovin ad clicks and logs each one through the owning network. Kind 0 logs an
 * interstitial click, and any other kind logs a generic ad click.
 */
package ads;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

public final class AdClickHandler implements AppLovinAdClickListener {
    // 0: interstitial, otherwise: rewarded ad
    public final int kind;
    public final AppLovinAdNetwork owner;

    public AdClickHandler(AppLovinAdNetwork network, int kind) {
        this.kind = kind;
        this.owner = network;
    }

    @Override
    public final void adClicked(AppLovinAd ad) {
        switch (kind) {
            case 0: {
                AppLovinAdNetwork network = owner;
                // The owner is null-checked on every click, so a handler built with a null network
                // throws before anything is logged.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(network, "this$0");
                network.logInfo("Interstitial Clicked");
                return;
            }
            default: {
                AppLovinAdNetwork network = owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(network, "this$0");
                network.logInfo("Ad Click");
                return;
            }
        }
    }

}
