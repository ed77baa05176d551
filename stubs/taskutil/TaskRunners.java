// Stand-in for Google Play services' TaskExecutors as the Kotlin code names it (taskutil.TaskRunners).
package taskutil;

import java.util.concurrent.Executor;

public final class TaskRunners {
    public static final Executor MAIN_THREAD = tasks.TaskExecutors.MAIN_THREAD;

    private TaskRunners() {
    }
}
