// Stands in for kotlinx.coroutines.internal.StackTraceRecoveryKt: hands on to the library's own recovery.
package coroutineinternal;

import kotlin.coroutines.Continuation;

public final class StackTraceRecovery {
    private StackTraceRecovery() {
    }

    public static <E extends Throwable> E recoverStackTrace(E exception, Object frame) {
        if (frame instanceof Continuation) {
            return kotlinx.coroutines.internal.StackTraceRecoveryKt.recoverStackTrace(exception, (Continuation<?>) frame);
        }
        return exception;
    }
}
