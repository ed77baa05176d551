/*
 * Runnable that does one of two unrelated jobs, chosen by kind, which is fixed by the constructor
 * used. Kind 0 shows a loaded AppLovin rewarded ad. Kind 1 passes an event to a transport backend.
 * The four Object fields hold different values for each job and are cast back in run. The ad job
 * works under the network's lock: it checks readiness and the isShowing flag, and builds reward,
 * playback, fullscreen and click listeners that share one completion flag. The transport job looks
 * up the backend, lets it decorate the event, hands the result to scheduler.e and reports the
 * outcome to the callback.
 */
package ads;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import kotlin.NoWhenBranchMatchedException;

public final class AdTaskRunnable implements Runnable {
    // 0: show an AppLovin rewarded ad, otherwise: schedule a transport event
    public final int kind;
    public final Object owner;
    public final Object activity;
    public final Object incentive;
    public final Object ad;

    /**
     * Builds the ad-showing task (kind 0), storing network, activity, reward kind and loaded ad in
     * owner, activity, incentive and ad, in that order.
     */
    public AdTaskRunnable(AppLovinAdNetwork owner, Activity activity, AdNetworkBase.RewardKind incentiveJewel, AppLovinIncentivizedInterstitial loadedAd) {
        this.kind = 0;
        this.owner = owner;
        this.activity = activity;
        this.incentive = incentiveJewel;
        this.ad = loadedAd;
    }

    /**
     * Builds the transport task (kind 1), storing scheduler, context, callback and event in the
     * same four fields, in that order.
     */
    public AdTaskRunnable(n4.a_2 scheduler, i4.r_2 transportContext, f4.h_2 callback, i4.n_2 event) {
        this.kind = 1;
        this.owner = scheduler;
        this.activity = transportContext;
        this.incentive = callback;
        this.ad = event;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                AppLovinAdNetwork network = (AppLovinAdNetwork) owner;
                Activity activity = (Activity) this.activity;
                AdNetworkBase.RewardKind incentiveJewel = (AdNetworkBase.RewardKind) incentive;
                AppLovinIncentivizedInterstitial loadedAd = (AppLovinIncentivizedInterstitial) ad;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(network, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "$activity");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(incentiveJewel, "$incentive");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(loadedAd, "incentivizedInterstitial");

                Object companion = AppLovinAdNetwork.Companion;

                // The network's monitor is held across the readiness check, listener setup and
                // show call, so other code synchronized on the same network cannot interleave.
                synchronized (network) {
                    AdNetworkBase.AdEntryPoint entryPoint;
                    String tag = network.getZoneTag(loadedAd.getZoneId());
                    // An ad that is not ready is reported as a NOT_PREPARED failure, and nothing
                    // is shown.
                    if (!loadedAd.isAdReadyToDisplay()) {
                        network.onShowFailed(network.networkName, tag, "Ad not ready to display", "NOT_PREPARED", null);
                        return;
                    }
                    RewardValidationListener listener = new RewardValidationListener(network, tag);
                    // The playback and fullscreen listeners receive the same AtomicBoolean, so
                    // both see one shared completion state.
                    AtomicBoolean completed = new AtomicBoolean(false);
                    VideoPlaybackListener playbackListener = new VideoPlaybackListener(network, completed, activity, incentiveJewel);
                    // Maps the reward kind by ordinal: 0 gives Jewel and 1 gives Life. Any other
                    // ordinal throws NoWhenBranchMatchedException before anything is shown, and
                    // leaving the synchronized block releases the lock.
                    switch (incentiveJewel.ordinal()) {
                        case 0:
                            entryPoint = AdNetworkBase.AdEntryPoint.Jewel;
                            break;
                        case 1:
                            entryPoint = AdNetworkBase.AdEntryPoint.Life;
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }

                    FullscreenDisplayListener fullscreenListener = new FullscreenDisplayListener(network, completed, entryPoint, activity, tag);
                    // Kind 1 makes the click handler log a generic ad click rather than an
                    // interstitial click.
                    AdClickHandler handler = new AdClickHandler(network, 1);


                    // The ad is shown only while isShowing is set, and onShowStarted is reported
                    // before show is called. Otherwise the attempt becomes an ACTIVITY_BACKGROUND
                    // failure. show receives the application context, not the activity.
                    if (network.isShowing.get()) {
                        network.onShowStarted(network.networkName, entryPoint, tag, null);
                        loadedAd.show(activity.getApplicationContext(), listener, playbackListener, fullscreenListener, handler);
                    } else {
                        network.onShowFailed(network.networkName, tag, "maybe user left the activity", "ACTIVITY_BACKGROUND", null);
                    }

                }
                return;
            }
            default: {
                // Any kind other than 0 lands here; only the second constructor sets kind 1.
                n4.a_2 scheduler = (n4.a_2) owner;
                i4.r_2 transportContext = (i4.r_2) this.activity;
                f4.h_2 callback = (f4.h_2) incentive;
                i4.n_2 event = (i4.n_2) ad;
                Logger logger = n4.a_2.f;
                try {
                    j4.i_2 backend = scheduler.c.get(transportContext.b());
                    // A backend name not found in scheduler.c is logged. The same message then
                    // goes to the callback as an IllegalArgumentException.
                    if (backend == null) {
                        String message = String.format("Transport backend '%s' is not registered", transportContext.b());
                        n4.a_2.f.warning(message);
                        callback.b(new IllegalArgumentException(message));
                    } else {
                        i4.n_2 decorated = backend.a(event);
                        // The callback gets null, meaning success, after the decorated event has
                        // been handed to scheduler.e.
                        scheduler.e.a(new c3.a_2(scheduler, transportContext, decorated));
                        callback.b(null);
                    }
                } catch (Exception e) {
                    n4.a_2.f.warning("Error scheduling event " + e.getMessage());
                    callback.b(e);
                }
                return;
            }
        }
    }
}
