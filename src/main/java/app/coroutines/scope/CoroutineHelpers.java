package app.coroutines.scope;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import app.coroutines.scope.h_2;
import app.coroutines.scope.s_2;

import z9.f_2;

public final class CoroutineHelpers {
    /**
     * Ignores all three arguments; every call returns a new EmptyState built with null.
     */
    public static s_2 newEmptyState(JobHandle jobHandle, int mask, Object ignored) {
        return new EmptyState(null);
    }

    public static final void cancelJob(f_2 context, CancellationException cancellation) {
        int keyMarker = JobHandle.KEY_MARKER;
        // A context with no JobHandle under this key is left alone, and the cancellation is
        // dropped.
        JobHandle job = context.a(JobHandle.Key.INSTANCE);
        if (job != null) {
            job.cancel(cancellation);
        }
    }

    public static final void attachFutureCancel(h_2<?> continuation, Future<?> future) {
        continuation.m(new FutureCancelHandle(future));
    }
}
