/*
 * Runs one of three deferred jobs, chosen by a kind code set in the constructor. The first starts
 * the tutorial level: it hides the menu screens and hands the loading level to the transition. The
 * second asks the alt2 network for a rewarded jewel ad. The third reads the device advertising ID,
 * registers it as an AppLovin test device and logs how long that took.
 */
package app.screen;

import valvabex.AdsController;
import android.app.Activity;
import android.content.Context;
import app.gamelevel.BaseSudokuCell;
import app.error2.ErrorListener;
import app.error2.ErrorReporter;
import ads.AppLovinAdNetwork;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import level.Level2;
import logging.LogLevel;
import kotlinx.coroutines.Deferred;

public final class MiscTask implements Runnable {
    private static final int GO_TUTORIAL = 0;
    private static final int PRE_LOAD_ADS2 = 1;
    private static final int DUMMY_WORK = 2;
    public final Object target, arg;
    public final int kind;

    public MiscTask(ScreenRender screen, Level2 nextLevel) {
        this.target = screen;
        this.arg = nextLevel;
        this.kind = GO_TUTORIAL;
    }

    public MiscTask(AdsController ads, Activity activity) {
        this.target = ads;
        this.arg = activity;
        this.kind = PRE_LOAD_ADS2;
    }

    public MiscTask(Context context, AppLovinAdNetwork appLovinAdnt) {
        this.target = context;
        this.arg = appLovinAdnt;
        this.kind = DUMMY_WORK;
    }

    @Override
    public void run() {
        switch (kind) {
            case GO_TUTORIAL: {
                ScreenRender screen = (ScreenRender) target;
                Level2 nextLevel = (Level2) arg;
                // Level2.TUTORIAL is always loaded, whatever nextLevel holds. nextLevel only
                // labels the analytics event at the end.
                Deferred<BaseSudokuCell> gameLevel = screen.getGameLevelScreen().loadLevel(Level2.TUTORIAL, screen.getTypeface(), screen.getFontLanguage());
                screen.getLevelSelectScreen().hide();
                // Each screen is paused or marked closing before it is hidden. ResultTask's
                // next-level path runs the same sequence.
                screen.getNavigateScreen().setPaused(true);
                screen.getNavigateScreen().hide();
                screen.getBottomNavigation().setClosing(true);
                screen.getBottomNavigation().hide();
                // The Deferred is handed over before it completes, so the level keeps loading
                // while the transition starts.
                screen.transitionToGameLevel(true, gameLevel, null);
                screen.reportLevelEvent(nextLevel, null, "GoTutorial");
                break;
            }
            case PRE_LOAD_ADS2: {
                AdsController ads = (AdsController) target;
                Activity activity = (Activity) arg;
                // ScreenTask's rewarded-jewel path registers this kind as rewardedAlt2Task.
                ads.alt2Adn.showRewardedJewel(activity);
                break;
            }
            case DUMMY_WORK: {
                Context context = (Context) target;
                AppLovinAdNetwork adn = (AppLovinAdNetwork) arg;
                // The timing covers both the SDK lookup and the advertising ID fetch, and is
                // logged in milliseconds.
                final long startNanos = System.nanoTime();
                final AppLovinSdk sdk = AppLovinSdk.getInstance(context);
                String gadId = null;
                try {
                    // getAdvertisingIdInfo blocks while it queries Google Play services. If it
                    // fails, the exception goes to ErrorReporter.handler when one is set, and
                    // gadId stays null.
                    gadId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception err) {
                    final ErrorListener errorListener = ErrorReporter.handler;
                    if (errorListener != null) {
                        errorListener.onError(err);
                    }
                }
                // A failed lookup still reaches this line, so the list then holds a single null
                // entry.
                sdk.getSettings().setTestDeviceAdvertisingIds(kotlin.collections.CollectionsKt.listOf(new String[]{gadId}));
                final long durMillis = (System.nanoTime() - startNanos) / 1000000L;
                // isTestDevice is read back from the SDK settings, not taken from the local list.
                final boolean isTestDevice = sdk.getSettings().getTestDeviceAdvertisingIds().contains(gadId);
                // For example, a 42 ms run gives "42ms isTestDevice: true ..." followed by the
                // settings and the current thread.
                final String logMsg = durMillis + "ms isTestDevice: " + isTestDevice + " " + sdk.getSettings() + " " + Thread.currentThread();
                final ErrorListener logListener = ErrorReporter.handler;
                if (logListener != null) {
                    logListener.onLog(LogLevel.DEBUG, "AppLovin", logMsg);
                }
            }
        }
    }
}
