/*
 * Executor built with a thread name, a null second argument and true. Its e and f only forward to
 * the base class.
 */
package analytics.flurry;

import java.util.concurrent.Future;

public class NamedExecutor extends com.flurry.sdk.i2_2 {

    public NamedExecutor(String threadName) {
        super(threadName, null, true);
    }

    @Override
    public Future<Void> e(Runnable runnable) {
        return super.e(runnable);
    }

    @Override
    public void f(Runnable runnable) {
        super.f(runnable);
    }
}
