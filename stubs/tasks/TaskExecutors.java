// Stand-in for Google Play services' TaskExecutors (imported by the app under the package "tasks"):
// MAIN_THREAD (obfuscated a) posts to the main looper.
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    private TaskExecutors() {
    }

    public static final Executor MAIN_THREAD = new Executor() {
        private Handler handler;

        @Override
        public void execute(Runnable command) {
            synchronized (this) {
                if (handler == null) handler = new Handler(Looper.getMainLooper());
            }
            handler.post(command);
        }
    };

    /** The obfuscated name of MAIN_THREAD. */
    public static final Executor a = MAIN_THREAD;

    /** Runs on the calling thread (used to chain tasks). */
    public static final Executor IMMEDIATE = Runnable::run;
}
