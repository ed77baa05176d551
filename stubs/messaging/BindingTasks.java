// Stand-in for Firebase messaging internals used by app.config.TaggedHolder: binding to the
// service is never attempted here, so the pending bind answers with itself.
package messaging;

import android.content.Context;
import android.content.Intent;
import java.util.concurrent.Executor;

public class BindingTasks {
    public static final Object lock = new Object();

    public static Pending bind(Context context, Intent intent) {
        return new Pending();
    }

    public static class Pending {
        public Pending i(Executor executor, com.google.android.gms.tasks.a_2<Object, Object> continuation) {
            return this;
        }
    }
}
