/*
 * Shared listener for the sign-in, player lookup, sign-out and leaderboard-intent tasks of
 * GameServicesManager; the action number picks the onComplete branch. Action 0 handles a silent
 * sign-in and may fall back to the interactive sign-in activity, and action 1 passes the player id
 * to the sign-in listener. Action 4 chains a signOut whose completion comes back to a new instance
 * with action 5. onSuccess launches a returned Intent, and onFailure reports errors with the flag
 * set to true.
 */
package app.zenvadex;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;
import tasks.OnCompleteListener;
import tasks.OnFailureListener;
import tasks.OnSuccessListener;

public final class GamesCallback implements OnCompleteListener<Object>, OnSuccessListener, OnFailureListener {
    public final GameServicesManager manager;
    // Selects which sign-in / sign-out step this listener handles.
    public final int action;

    public GamesCallback(GameServicesManager gameServicesManager, int action) {
        this.action = action;
        this.manager = gameServicesManager;
    }

    /**
     * The task result must be an Intent. Starting it with request code 5001 makes the activity's
     * result callback receive that code. A failed launch is reported with the flag true, unlike
     * the sign-in branches.
     */
    @Override
    public void onSuccess(Object obj) {
        GameServicesManager gameServicesManager = this.manager;
        Intent intent = (Intent) obj;
        Intrinsics.checkNotNullParameter(gameServicesManager, "this$0");
        try {
            gameServicesManager.activity.startActivityForResult(intent, 5001);
        } catch (Exception e) {
            gameServicesManager.handleException2(e, "There was an issue with leaderboards.", true);
        }
    }

    /**
     * Any action other than 0, 1 and 4 takes the default branch, which handles the signOut task
     * chained from case 4.
     */
    @Override
    public void onComplete(Task<Object> task) {
        switch (this.action) {
            case 0: {
                GameServicesManager gameServicesManager = this.manager;
                Intrinsics.checkNotNullParameter(gameServicesManager, "this$0");
                Intrinsics.checkNotNullParameter(task, "task");
                GoogleSignInAccount googleSignInAccount = null;
                try {
                    // getResult rethrows an ApiException held by the task; it is reported,
                    // googleSignInAccount stays null, and the failure branch below still runs.
                    googleSignInAccount = (GoogleSignInAccount) task.getResult(ApiException.class);
                } catch (ApiException e) {
                    gameServicesManager.handleException2(e, "signInSilently()", false);
                }
                if (googleSignInAccount == null || !task.q()) {
                    gameServicesManager.handleException2(task.l(), "signInSilently(): failure", false);
                    // If action 0 is pending and autoSignIn is off, the manager only reports
                    // disconnection. Otherwise signInRetries grows by one and the interactive
                    // sign-in intent starts with request code 9001.
                    if (gameServicesManager.pendingActions.contains(0) && !gameServicesManager.autoSignIn) {
                        gameServicesManager.onDisconnected2();
                        return;
                    }
                    gameServicesManager.signInRetries++;
                    gameServicesManager.activity.startActivityForResult(gameServicesManager.signInClient.getSignInIntent(), 9001);
                    return;
                }
                gameServicesManager.logInfo("signInSilently(): success");
                gameServicesManager.onConnected2(googleSignInAccount, false);
                return;
            }
            case 1: {
                GameServicesManager gameServicesManager = this.manager;
                Intrinsics.checkNotNullParameter(gameServicesManager, "this$0");
                Intrinsics.checkNotNullParameter(task, "task");
                String id = null;
                // id stays null when q() fails, when the player is null or when m() throws.
                // onSignedIn is called in every case, so listeners must accept a null id.
                if (task.q()) {
                    try {
                        Player player = (Player) task.m();
                        if (player != null) {
                            id = player.M();
                        }
                    } catch (RuntimeExecutionException e) {
                        gameServicesManager.handleException2(e, "onConnected() getCurrentPlayer", false);
                    }
                } else {
                    gameServicesManager.handleException2(task.l(), "onConnected() getCurrentPlayer task is NOT successful", false);
                }
                gameServicesManager.signInListener.onSignedIn(id);
                return;
            }
            case 4: {
                GameServicesManager gameServicesManager = this.manager;
                Intrinsics.checkNotNullParameter(gameServicesManager, "this$0");
                Intrinsics.checkNotNullParameter(task, "silentSignInTask");
                // Sign-out only proceeds after the silent sign-in task passes q(); otherwise the
                // manager is marked disconnected at once.
                if (task.q()) {
                    gameServicesManager.signInClient.signOut().addOnCompleteListener(gameServicesManager.activity, new GamesCallback(gameServicesManager, 5));
                    return;
                } else {
                    gameServicesManager.handleException2(task.l(), "signOut() silentSignIn: failure", false);
                    gameServicesManager.onDisconnected2();
                    return;
                }
            }
            default: {
                GameServicesManager gameServicesManager = this.manager;
                Intrinsics.checkNotNullParameter(gameServicesManager, "this$0");
                Intrinsics.checkNotNullParameter(task, "task");
                // When q() fails here, nothing is logged and onDisconnected2 is not called.
                if (task.q()) {
                    gameServicesManager.logInfo("signOut() silentSignIn -> signOut: success");
                    gameServicesManager.onDisconnected2();
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void onFailure(Exception exception) {
        GameServicesManager gameServicesManager = this.manager;
        Intrinsics.checkNotNullParameter(gameServicesManager, "this$0");
        gameServicesManager.handleException2(exception, "There was an issue communicating with leaderboards.", true);
    }
}
