/*
 * Static coroutine helpers: one makes a fresh job with no parent, one cancels whatever job a
 * coroutine context carries, and one ties a Future's cancellation to a continuation's
 * cancellation.
 */
package app.coroutines.scope;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobImpl;
import kotlinx.coroutines.JobKt;

import kotlin.coroutines.CoroutineContext;

public final class CoroutineHelpers {
    /**
     * Every argument is ignored, and each call returns a new job with a null parent.
     */
    public static CompletableJob newEmptyState(Job jobHandle, int mask, Object ignored) {
        return new JobImpl(null);
    }

    public static final void cancelJob(CoroutineContext context, CancellationException cancellation) {
        Job.Key keyMarker = Job.Key;
        // A context with no job yields null, so the call then does nothing.
        Job job = context.get(Job.Key);
        if (job != null) {
            job.cancel(cancellation);
        }
    }

    public static final void attachFutureCancel(CancellableContinuation<?> continuation, Future<?> future) {
        JobKt.cancelFutureOnCancellation(continuation, future);
    }
}
