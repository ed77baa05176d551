// Stands in for the Unity SCAR adapter's main-thread poster.
package common;

import android.os.Handler;
import android.os.Looper;

public final class TaskPoster {
    private TaskPoster() {
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
