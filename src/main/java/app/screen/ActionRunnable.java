/*
 * Packs one of five deferred actions into a Runnable. Each action is a target object plus one
 * argument. Each constructor stores its pair in the shared untyped fields together with a kind
 * code. run() switches on that code, casts the two fields back to the types that constructor
 * accepted, and makes one call. The casts are sound only because the fields are final and only the
 * matching constructor sets each code.
 */
package app.screen;

import valvabex.AdsController;
import android.app.Activity;
import app.gamelevel.BaseSudokuCell;
import app.screen2.DialogScreen;
import ads.AdNetworkBase;
import com.chartboost.sdk.Tracking.e_2;
import com.chartboost.sdk.Tracking.i_2;

public final class ActionRunnable implements Runnable {
    private static final int LOAD_AD = 3;
    private static final int LOG_EVENT = 4;
    private static final int PRE_LOAD_AD = 2;
    private static final int REQUEST_CONSENT = 0;
    private static final int SHOW_LEVEL_DIALOG = 1;
    /**
     * target is the object acted on and arg its single input. Their runtime types are fixed by
     * whichever constructor set kind.
     */
    public final Object target, arg;
    public final int kind;

    public ActionRunnable(ScreenRender screen, Runnable task) {
        this.target = screen;
        this.arg = task;
        this.kind = REQUEST_CONSENT;
    }

    public ActionRunnable(DialogScreen dialogScreen, BaseSudokuCell clearedLevel) {
        this.target = dialogScreen;
        this.arg = clearedLevel;
        this.kind = SHOW_LEVEL_DIALOG;
    }

    public ActionRunnable(AdsController ads, Activity activity) {
        this.target = ads;
        this.arg = activity;
        this.kind = PRE_LOAD_AD;
    }

    public ActionRunnable(AdNetworkBase adn, Activity activity) {
        this.target = adn;
        this.arg = activity;
        this.kind = LOAD_AD;
    }

    public ActionRunnable(e_2 emgr, i_2 event) {
        this.target = emgr;
        this.arg = event;
        this.kind = LOG_EVENT;
    }

    @Override
    public void run() {
        switch (kind) {
            case REQUEST_CONSENT: {
                ScreenRender screen = (ScreenRender) target;
                Runnable task = (Runnable) arg;
                screen.requestConsentInfo(task, false);
                break;
            }
            case SHOW_LEVEL_DIALOG: {
                DialogScreen dialogScreen = (DialogScreen) target;
                BaseSudokuCell clearedLevel = (BaseSudokuCell) arg;
                // The true flag matches ResultTask's reward path, which also uses it when opening
                // the dialog for the next unlocked level.
                dialogScreen.showGameLevelDialog(clearedLevel, true);
                break;
            }
            case PRE_LOAD_AD: {
                AdsController ads = (AdsController) target;
                Activity activity = (Activity) arg;
                // ScreenTask's rewarded-life path registers this kind as the controller's
                // rewardedAlt2Task. That makes this the alt2 network's turn to show a life reward.
                ads.alt2Adn.showRewardedLife(activity);
                break;
            }
            case LOAD_AD: {
                AdNetworkBase adn = (AdNetworkBase) target;
                Activity activity = (Activity) arg;
                adn.loadRewarded(activity);
                break;
            }
            case LOG_EVENT: {
                e_2 emgr = (e_2) target;
                i_2 event = (i_2) arg;
                // Both values go to the static e_2.a. No method is invoked on the instance itself.
                e_2.a(emgr, event);
            }
        }
    }
}
