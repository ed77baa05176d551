/*
 * Holds one of three deferred jobs. Each job takes three inputs, stored untyped in first, second
 * and extra, with a kind code fixed by the constructor. run() casts them back for the chosen job.
 * The jobs are: show the level-end message for a cleared level, store cloud file content in local
 * storage, or start an ad load that is handed a latch.
 */
package app.screen;

import android.app.Activity;
import ads.AdNetworkBase;
import app.zenvadex.CloudSyncHandler;
import app.zenvadex.GameServicesManager;
import app.gamelevel.BaseSudokuCell;
import app.screen2.MessageDialog;

import java.util.concurrent.CountDownLatch;

public final class DeferredTask implements Runnable {
    private static final int SHOW_REWARDS_RESULT = 0;
    private static final int DEFERRED_LOCAL_STORAGE = 1;
    private static final int PRE_LOAD_ADn = 2;
    /**
     * The type of extra depends on kind: a ScreenRender for the rewards message, the String file
     * content for storage, or a CountDownLatch for the ad load.
     */
    public final Object first, second, extra;
    public final int kind;

    public DeferredTask(BaseSudokuCell clearedGameLevel, Activity activity, ScreenRender screen) {
        this.first = clearedGameLevel;
        this.second = activity;
        this.extra = screen;
        this.kind = SHOW_REWARDS_RESULT;
    }

    public DeferredTask(CloudSyncHandler handler, GameServicesManager manager, String fileContent) {
        this.first = handler;
        this.second = manager;
        this.extra = fileContent;
        this.kind = DEFERRED_LOCAL_STORAGE;
    }

    public DeferredTask(AdNetworkBase adn, Activity activity, CountDownLatch cdl) {
        this.first = adn;
        this.second = activity;
        this.extra = cdl;
        this.kind = PRE_LOAD_ADn;
    }

    @Override
    public void run() {
        switch (kind) {
            case SHOW_REWARDS_RESULT: {
                BaseSudokuCell clearedGameLevel = (BaseSudokuCell) this.first;
                Activity activity = (Activity) this.second;
                ScreenRender screen = (ScreenRender) this.extra;
                // The message text is the label of the cleared level's grid position, built with
                // the activity as context. It is then shown as the REACHED_LEVEL_END message.
                final String text = clearedGameLevel.getGridPosition().label(activity);
                screen.getDialogScreen().onMessage(MessageDialog.Contents.REACHED_LEVEL_END, text);
                break;
            }
            case DEFERRED_LOCAL_STORAGE: {
                CloudSyncHandler handler = (CloudSyncHandler) this.first;
                GameServicesManager manager = (GameServicesManager) this.second;
                String data = (String) this.extra;
                // The content is saved under the manager's saveKey. Writing it is left entirely to
                // the handler.
                handler.saveToStorage(manager.saveKey, data);
                break;
            }
            case PRE_LOAD_ADn: {
                AdNetworkBase adn = (AdNetworkBase) this.first;
                Activity activity = (Activity) this.second;
                CountDownLatch cdl = (CountDownLatch) this.extra;
                // The latch goes straight into loadAd. Any thread awaiting it depends on that
                // method counting it down.
                adn.loadAd(activity, cdl);
            }
        }
    }
}
