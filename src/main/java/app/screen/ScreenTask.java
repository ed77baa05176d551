/*
 * Runs one of three ad or consent jobs for a ScreenRender, chosen by a caller-supplied int. The
 * interstitial job waits up to 30 seconds on the screen's ads latch. Once consent is ready, it
 * queues the actual show through an UpdateTask, then always launches ShowAdsInterstitialTask. The
 * two rewarded jobs lock the AdsController, register alt1 and alt2 fallback tasks, and ask the
 * primary network to show the ad. Any other kind unlocks the screen.
 */
package app.screen;

import valvabex.AdsController;
import android.app.Activity;
import com.talderix.MyException;
import com.talderix.firebase.Logging;
import logging.LogLevel;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ScreenTask implements Runnable {
    private static final int SHOW_REWARDED_LIFE = 0;
    private static final int SHOW_ADS_INTERSTITIAL = 1;
    private static final int SHOW_REWARDED_JEWEL = 2;
    public final ScreenRender screen;
    public final int kind;

    /**
     * kind is not checked. Any value other than 0, 1 or 2 reaches the default branch.
     */
    public ScreenTask(ScreenRender screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            // The default branch is listed first but only matches unlisted kinds. It releases the
            // screen lock with both flags false and no callback.
            default: {
                screen.logInfo("requestConsentInfoUpdate screen unlock");
                screen.setScreenLock(false, false, null);
                break;
            }
            case SHOW_ADS_INTERSTITIAL: {
                final CoroutineScope scope;
                ShowAdsInterstitialTask task;
                try {
                    final CountDownLatch cdl = screen.getAdsLatch();
                    if (cdl != null) {
                        final long startNanos = System.nanoTime();
                        // await returns true if the latch reached zero within 30 seconds, and
                        // false on timeout. durationMs is the real wait: a release after 1.2 s
                        // gives 1200.
                        final boolean isIntimeOut = cdl.await(30, TimeUnit.SECONDS);
                        final long endNanos = System.nanoTime();
                        final long durationMs = (endNanos - startNanos) / 1000000L;
                        final String logMsg = " ##  showAdsInterstitialTask(" + isIntimeOut + ") [AWAIT:" + durationMs + "ms] " + Thread.currentThread();
                        Logging.companion.logAt(LogLevel.DEBUG, "ScreenRender", logMsg);
                        // The latch is cleared on both outcomes. A later run then finds null and
                        // reports it instead of waiting on a spent latch.
                        screen.setAdsLatch(null);

                        // Kind 2 falls into UpdateTask's default branch, which shows the current
                        // interstitial. durationMs goes in as its startNanos and becomes the
                        // "Await" value there.
                        final UpdateTask runAfterConsent = new UpdateTask(screen, durationMs, 2);
                        if (isIntimeOut) {
                            // The load-to-show time is the end of the wait minus the screen's ads
                            // request time, converted to milliseconds.
                            final long adsDurationNanos = (endNanos - screen.getAdsRequestTime());
                            final long adsDuration = adsDurationNanos / 1000000L;
                            Logging.companion.logAt(LogLevel.DEBUG, "ScreenRender", " ##  ADS (load ~ show) [dur:" + adsDuration + "ms]");
                            screen.runWhenConsentReady(runAfterConsent);
                        } else {
                            // On timeout nothing is shown here. The app's request time is reset to
                            // 0 and the controller is told 30 seconds ran out.
                            App.instance.get().interstitialRequestTime = 0L;
                            App.instance.get().getAdsController().onInterstitialTimeUp(30L);
                        }
                    } else {
                        // A missing latch is reported and the wait is skipped.
                        Logging.companion.reportSolo(new MyException("showAdsInterstitial _adsInterstitialCdl is null"));
                    }
                } catch (InterruptedException err) {
                    Logging.companion.reportSolo(err);
                } finally {
                    // Always continues with ShowAdsInterstitialTask, also after a timeout or an interruption
                    scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
                    task = new ShowAdsInterstitialTask(screen, null);
                    kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, task);
                }
                break;
            }
            case SHOW_REWARDED_JEWEL: {
                final Activity activity = screen.getActivity();
                final AdsController ads = App.instance.get().getAdsController();
                // The lock on the controller is the same monitor UpdateTask holds when showing
                // interstitials. The pending cancel, the order marker and both fallbacks change
                // together.
                synchronized (ads) {
                    ads.cancelPending(ads.pendingTask);
                    ads.logInfo("reward onClick jewel " + ads.primaryAdn.networkName);
                    ads.currentRewarded = "Prime";
                    // Fallbacks: the ResultTask shows an alt1 jewel ad and the MiscTask shows an
                    // alt2 jewel ad.
                    ads.rewardedAlt1Task = new ResultTask(ads, activity);
                    ads.rewardedAlt2Task = new MiscTask(ads, activity);
                    ads.primaryAdn.showRewardedJewel(activity);
                }
                break;
            }
            case SHOW_REWARDED_LIFE: {
                final Activity activity = screen.getActivity();
                final AdsController ads = App.instance.get().getAdsController();
                synchronized (ads) {
                    ads.cancelPending(ads.pendingTask);
                    ads.logInfo("reward onClick life " + ads.primaryAdn.networkName);
                    ads.currentRewarded = "Prime";
                    // Fallbacks: an AdsTask for alt1, and an ActionRunnable that calls the alt2
                    // network's showRewardedLife.
                    ads.rewardedAlt1Task = new AdsTask(ads, activity);
                    ads.rewardedAlt2Task = new ActionRunnable(ads, activity);
                    ads.primaryAdn.showRewardedLife(activity);
                }
            }
        }
    }
}
