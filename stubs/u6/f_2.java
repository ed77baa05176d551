// Stand-in for Play Games' PlayersClient (obfuscated u6.f_2): c(kind, call) runs a call; the current
// player call answers with the player of the signed-in account.
package u6;

import android.app.Activity;

import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.e_2;

/**
 * Answers the current-player call with a Player that carries only the account's display name; any
 * other call, or no signed-in account, fails with status 4.
 */
public final class f_2 extends f6.e_2 {
    public final Activity activity;
    public final f6.a_2 options;

    public f_2(Activity activity, f6.a_2 options) {
        this.activity = activity;
        this.options = options;
    }

    public Task<Object> c(int kind, r5.l_2 call) {
        e_2<Object> task = new e_2<>();
        Object inner = call.call instanceof e.r_2 ? ((e.r_2) call.call).a : call.call;
        if (inner == g_2.a && options.account != null) {
            final String name = options.account.getDisplayName();
            task.t(new Player() {
                @Override
                public String M() {
                    return name;
                }

                @Override
                public String getDisplayName() {
                    return name;
                }
            });
        } else {
            task.u(new com.google.android.gms.common.api.ApiException(
                    new com.google.android.gms.common.api.Status(4, "SIGN_IN_REQUIRED")));
        }
        return task;
    }
}
