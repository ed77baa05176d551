package app.screen;

import valvabex.AdsController;
import android.app.Activity;

/**
 * The Alt1 fallback of a rewarded life: ScreenTask stores it in the controller, which runs it when
 * the primary network could not show the ad.
 */
public final class AdsTask implements Runnable {
    public final AdsController ads;
    public final Activity activity;

    public AdsTask(AdsController ads, Activity activity) {
        this.ads = ads;
        this.activity = activity;
    }

    @Override
    public void run() {
        ads.alt1Adn.showRewardedLife(activity);
    }
}
