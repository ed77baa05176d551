/*
 * Finishes either of two cloud-to-local update phases, or shows the interstitial that the ad
 * controller has marked current. The two update kinds release the screen's local-reflecting lock
 * and log the elapsed time. Every other kind runs the interstitial branch under the controller's
 * lock. That branch shows the ad on the network named by currentInterstitial, resets the fallback
 * and retry state, and sends an await event.
 */
package app.screen;

import valvabex.AdsController;
import valvabex.AdsEvent;
import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UpdateTask implements Runnable {
    private static final int CLOUD_SAVE = 0;
    private static final int LOAD_GAME_LEVEL_DATA = 1;
    /**
     * Kinds 0 and 1 subtract this from System.nanoTime() to get elapsed ms. The default branch
     * instead formats it as milliseconds, and ScreenTask passes its measured latch wait there.
     */
    public final long startNanos;
    public final ScreenRender screen;
    public final int kind;

    /**
     * Only 0 and 1 have their own cases. ScreenTask passes 2 to reach the interstitial branch.
     */
    public UpdateTask(ScreenRender screen, long startNanos, int kind) {
        this.kind = kind;
        this.screen = screen;
        this.startNanos = startNanos;
    }

    @Override
    public void run() {
        switch (kind) {
            case LOAD_GAME_LEVEL_DATA: {
                // The lock is released before logging. Both update kinds do the same work and
                // differ only in the log text.
                screen.setLocalReflectingLock(false);
                // For example, a start 250,000,000 ns earlier logs "250ms".
                final String logMsg = "cloudToLocalReflecting() GameLevelScreen update END. " + (System.nanoTime() - startNanos) / 1000000L + "ms";
                screen.logInfo(logMsg);
                break;
            }
            case CLOUD_SAVE: {
                screen.setLocalReflectingLock(false);
                final String logMsg = "cloudToLocalReflecting() LevelScreen update END. " + (System.nanoTime() - startNanos) / 1000000L + "ms";
                screen.logInfo(logMsg);
                break;
            }
            default: {
                final Activity activity = screen.getActivity();
                final AdsController ads = App.instance.get().getAdsController();
                synchronized (ads) {
                    // "n/a" stays if currentInterstitial matches none of the three orders. Then no
                    // ad is shown, but the resets and the event still run.
                    String networkName = "n/a";
                    switch (ads.currentInterstitial) {
                        case "Prime": {
                            networkName = ads.primaryAdn.networkName;
                            ads.logInfo("interstitial show Prime [" + networkName + "]");
                            ads.primaryAdn.showInterstitial(activity);
                            break;
                        }
                        case "Alt1": {
                            networkName = ads.alt1Adn.networkName;
                            ads.logInfo("interstitial show Alt1 [" + networkName + "]");
                            ads.alt1Adn.showInterstitial(activity);
                            break;
                        }
                        case "Alt2": {
                            networkName = ads.alt2Adn.networkName;
                            ads.logInfo("interstitial show Alt2 [" + networkName + "]");
                            ads.alt2Adn.showInterstitial(activity);
                        }
                    }
                    // After a show attempt, both interstitial fallbacks, the init time and every
                    // network's retry count return to their initial values.
                    ads.interstitialAlt1Task = null;
                    ads.interstitialAlt2Task = null;
                    ads.initTimeMillis = 0L;
                    ads.primaryAdn.retryCount = 0;
                    ads.alt1Adn.retryCount = 0;
                    ads.alt2Adn.retryCount = 0;

                    // LinkedHashMap keeps the keys in insertion order: Order, NetworkName, Await,
                    // then the per-order await key.
                    final Map<String, String> data = new LinkedHashMap<>();
                    final String awaitValue = AdsEvent.Companion.formatMillis(startNanos);
                    data.put("Order", ads.currentInterstitial);
                    data.put("NetworkName", networkName);
                    data.put("Await", awaitValue);
                    // For example, order "Alt1" adds the key "Alt1Await" with the same value as
                    // Await.
                    data.put(ads.currentInterstitial + "Await", awaitValue);
                    AdsEvent.ADS_InterstitialAwait.sendEvent(data);
                }
            }
        }
    }
}
