// Stand-in for Google Play services' main-thread task executor (obfuscated f7.f_2.a).
package f7;

import java.util.concurrent.Executor;

public final class f_2 {
    public static final Executor a = tasks.TaskExecutors.MAIN_THREAD;

    private f_2() {
    }
}
