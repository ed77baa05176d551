// Stand-in for Play Games' LeaderboardsClient (obfuscated u6.c_2): e(score) submits a score, kept as the
// account's last score of that leaderboard in the app's preferences (leaderboards_standin, key
// "<account id>/<leaderboard id>"); c(kind, call) runs a call; the all-leaderboards call answers with the
// intent that shows them.
package u6;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.e_2;

public final class c_2 extends f6.d_2 {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";

    public final Activity activity;
    public final f6.a_2 options;

    public c_2(Activity activity, f6.a_2 options) {
        this.activity = activity;
        this.options = options;
    }

    public void e(d_2 score) {
        activity.getSharedPreferences("leaderboards_standin", 0).edit()
                .putLong(options.account.getId() + "/" + score.leaderboardId, score.score).apply();
    }

    public Task<Object> c(int kind, r5.l_2 call) {
        e_2<Object> task = new e_2<>();
        Object inner = call.call instanceof q8.d_2 ? ((q8.d_2) call.call).a : call.call;
        if (inner == b_2.a) {
            task.t(new Intent(ACTION_SHOW_LEADERBOARDS));
        } else {
            task.u(new IllegalArgumentException("unknown call " + inner));
        }
        return task;
    }
}
