// Stand-in for Google Play services' task implementation (obfuscated com.google.android.gms.tasks.zzw,
// here e_2): completes once with a result (t) or an exception (u) and calls its listeners, on the main
// looper unless a listener came with its own executor.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import tasks.OnCompleteListener;
import tasks.OnFailureListener;
import tasks.OnSuccessListener;
import tasks.TaskExecutors;

public class e_2<TResult> extends Task<TResult> {
    private final Object lock = new Object();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    /**
     * Never set to true here, since this stub offers no way to cancel, so isCanceled is always
     * false.
     */
    private boolean canceled;
    private TResult result;
    private Exception exception;

    /** setResult. */
    public void t(TResult value) {
        finish(value, null);
    }

    /** setException. */
    public void u(Exception e) {
        finish(null, e);
    }

    public void setResult(TResult value) {
        t(value);
    }

    public void setException(Exception e) {
        u(e);
    }

    private void finish(TResult value, Exception e) {
        List<Runnable> run;
        synchronized (lock) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
            exception = e;
            run = new ArrayList<>(pending);
            pending.clear();
            lock.notifyAll();
        }
        for (Runnable r : run) r.run();
    }

    private void whenDone(Runnable dispatch) {
        synchronized (lock) {
            if (!complete) {
                pending.add(dispatch);
                return;
            }
        }
        dispatch.run();
    }

    private static Executor main() {
        return TaskExecutors.MAIN_THREAD;
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    @Override
    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            if (exception != null) throw new RuntimeExecutionException(exception);
            return result;
        }
    }

    @Override
    public <X extends Throwable> TResult getResult(Class<X> type) throws X {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            if (exception != null) {
                if (type.isInstance(exception)) throw type.cast(exception);
                throw new RuntimeExecutionException(exception);
            }
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task<TResult> addOnCompleteListener(OnCompleteListener listener) {
        return addOnCompleteListener(main(), listener);
    }

    @Override
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener listener) {
        // The activity is ignored, so the listener stays until the task completes; Play services
        // drops it when the activity stops.
        return addOnCompleteListener(main(), listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Task<TResult> addOnCompleteListener(final Executor executor, final OnCompleteListener listener) {
        final Task<TResult> self = this;
        whenDone(() -> executor.execute(() -> listener.onComplete(self)));
        return this;
    }

    @Override
    public Task<TResult> addOnSuccessListener(OnSuccessListener listener) {
        return addOnSuccessListener(main(), listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Task<TResult> addOnSuccessListener(final Executor executor, final OnSuccessListener listener) {
        whenDone(() -> {
            if (isSuccessful()) executor.execute(() -> listener.onSuccess(getResult()));
        });
        return this;
    }

    @Override
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(main(), listener);
    }

    @Override
    public Task<TResult> addOnFailureListener(final Executor executor, final OnFailureListener listener) {
        whenDone(() -> {
            final Exception e = getException();
            if (e != null) executor.execute(() -> listener.onFailure(e));
        });
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <R> Task<R> continueWithTask(final Continuation continuation) {
        final e_2<R> next = new e_2<>();
        final Task<TResult> self = this;
        whenDone(() -> main().execute(() -> {
            Object returned;
            try {
                returned = continuation.then(self);
            } catch (Exception e) {
                // Play services unwraps a RuntimeExecutionException thrown by the continuation and
                // fails with its cause; here it is passed on still wrapped.
                next.u(e);
                return;
            }
            if (returned == null) {
                next.u(new NullPointerException("Continuation returned null"));
                return;
            }
            Task<R> inner = (Task<R>) returned;
            // A canceled inner task fails next with an exception here, where Play services would
            // cancel next instead.
            inner.addOnCompleteListener(TaskExecutors.IMMEDIATE, t -> {
                if (t.isSuccessful()) next.t((R) t.getResult());
                else next.u(t.getException() != null ? t.getException() : new RuntimeException("Task canceled"));
            });
        }));
        return next;
    }
}
