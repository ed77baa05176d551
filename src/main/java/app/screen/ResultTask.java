/*
 * Runs one of six deferred jobs, each a target and an argument chosen by a constructor-set kind
 * code. The jobs are: start the next level after a tutorial skip, show the next unlocked level's
 * dialog or close the dialog, show an alt1 rewarded jewel ad, show a network's second
 * interstitial, finish a scheduler job, or hand an event to a map entry's key.
 */
package app.screen;

import valvabex.AdsController;
import android.app.Activity;
import android.app.job.JobParameters;
import app.gamelevel.BaseSudokuCell;
import app.screen2.DialogScreen;
import ads.AdNetworkBase;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import e8.a_2;
import e8.b_2;
import level.Level2;
import kotlinx.coroutines.Deferred;

import java.util.Map;

public final class ResultTask implements Runnable {
    private static final int GO_NEXT_LEVEL = 0;
    private static final int GAME_RESULT_REWARD = 1;
    private static final int SHOW_ADS = 2;
    private static final int SHOW_ADS2 = 3;
    private static final int RUN_JOB = 4;
    private static final int HAND_EVENT = 5;
    public final Object target, arg;
    public final int kind;

    public ResultTask(ScreenRender screen, Level2 nextLevel) {
        this.target = screen;
        this.arg = nextLevel;
        this.kind = GO_NEXT_LEVEL;
    }

    public ResultTask(BaseSudokuCell clearedGameLevel, DialogScreen screen) {
        this.target = clearedGameLevel;
        this.arg = screen;
        this.kind = GAME_RESULT_REWARD;
    }

    public ResultTask(AdsController ads, Activity activity) {
        this.target = ads;
        this.arg = activity;
        this.kind = SHOW_ADS;
    }

    public ResultTask(AdNetworkBase adn, Activity activity) {
        this.target = adn;
        this.arg = activity;
        this.kind = SHOW_ADS2;
    }

    public ResultTask(JobInfoSchedulerService schedulerService, JobParameters jobParams) {
        this.target = schedulerService;
        this.arg = jobParams;
        this.kind = RUN_JOB;
    }

    /**
     * The entry is raw. Only its key is used later, cast to b_2, and its value is ignored.
     */
    public ResultTask(Map.Entry e, a_2 event) {
        this.target = e;
        this.arg = event;
        this.kind = HAND_EVENT;
    }

    @Override
    public void run() {
        switch (kind) {
            case GO_NEXT_LEVEL: {
                ScreenRender screen = (ScreenRender) target;
                Level2 nextLevel = (Level2) arg;
                // Unlike MiscTask's tutorial path, this loads nextLevel itself. The hide and
                // transition steps that follow are the same.
                Deferred<BaseSudokuCell> gameLevel = screen.getGameLevelScreen().loadLevel(nextLevel, screen.getTypeface(), screen.getFontLanguage());
                screen.getLevelSelectScreen().hide();
                screen.getNavigateScreen().setPaused(true);
                screen.getNavigateScreen().hide();
                screen.getBottomNavigation().setClosing(true);
                screen.getBottomNavigation().hide();
                screen.transitionToGameLevel(true, gameLevel, null);
                // The event is "Skip" when the tutorial skip dialog still has its remind option
                // on. Otherwise it is "Skip_NotAskNext".
                final String eventName = screen.getDialogScreen().getTutorialSkipDialog().getRemindEnabled() ? "Skip" : "Skip_NotAskNext";
                screen.reportLevelEvent(nextLevel, null, eventName);
                break;
            }
            case SHOW_ADS: {
                AdsController ads = (AdsController) target;
                Activity activity = (Activity) arg;
                // ScreenTask registers this kind as rewardedAlt1Task when a jewel reward is
                // requested.
                ads.alt1Adn.showRewardedJewel(activity);
                break;
            }
            case SHOW_ADS2: {
                AdNetworkBase adn = (AdNetworkBase) target;
                Activity activity = (Activity) arg;
                adn.showInterstitial2(activity);
                break;
            }
            case RUN_JOB: {
                JobInfoSchedulerService service = (JobInfoSchedulerService) target;
                JobParameters params = (JobParameters) arg;
                // Passing false to JobService.jobFinished tells the scheduler not to reschedule
                // this job.
                service.jobFinished(params, false);
                break;
            }
            case HAND_EVENT: {
                Map.Entry e = (Map.Entry) target;
                a_2 event = (a_2) arg;
                ((b_2) e.getKey()).a(event);
                break;
            }
            case GAME_RESULT_REWARD: {
                BaseSudokuCell clearedGameLevel = (BaseSudokuCell) target;
                DialogScreen dialogScreen = (DialogScreen) arg;
                // getLinkedCell gives the level to offer next. A null value means no next level
                // exists.
                final BaseSudokuCell nextUnlockedLevel = clearedGameLevel.getLinkedCell();
                if (nextUnlockedLevel != null) {
                    dialogScreen.showGameLevelDialog(nextUnlockedLevel, true);
                } else {
                    // With no next level, the dialog is closed with code 3 and marked as not
                    // showing. Both steps are needed so its state matches what is on screen.
                    dialogScreen.close(3);
                    dialogScreen.setShowing(false);
                }
            }
        }
    }
}
