// Stand-in for Google Play services' Task (com.google.android.gms.tasks.Task): a result that arrives
// later. Holds only the members the app calls, under the public and the obfuscated names its code uses
// (q = isSuccessful, l = getException, m = getResult, c/b = addOnCompleteListener, d/f = failure/success
// listeners, e/g = the same with an executor, j = continueWithTask). Listeners without an executor run
// on the main looper, as the library does.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.concurrent.Executor;

import tasks.OnCompleteListener;
import tasks.OnFailureListener;
import tasks.OnSuccessListener;

public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    /** The result; throws RuntimeExecutionException if the task failed, IllegalStateException if it has not finished. */
    public abstract TResult getResult();

    /** The result, throwing the task's exception directly when it is of the given type. */
    public abstract <X extends Throwable> TResult getResult(Class<X> type) throws X;

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener listener);

    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener listener);

    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener listener);

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener listener);

    public abstract Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener);

    /** Runs the continuation after this task and completes with the task it returns. */
    public abstract <R> Task<R> continueWithTask(Continuation continuation);

    // The obfuscated names the app's code calls.

    public final boolean q() {
        return isSuccessful();
    }

    public final Exception l() {
        return getException();
    }

    public final TResult m() {
        return getResult();
    }

    public final Task<TResult> b(Activity activity, OnCompleteListener listener) {
        return addOnCompleteListener(activity, listener);
    }

    public final Task<TResult> c(OnCompleteListener listener) {
        return addOnCompleteListener(listener);
    }

    public final Task<TResult> d(OnFailureListener listener) {
        return addOnFailureListener(listener);
    }

    public final Task<TResult> e(Executor executor, OnFailureListener listener) {
        return addOnFailureListener(executor, listener);
    }

    public final Task<TResult> f(OnSuccessListener listener) {
        return addOnSuccessListener(listener);
    }

    public final Task<TResult> g(Executor executor, OnSuccessListener listener) {
        return addOnSuccessListener(executor, listener);
    }

    public final <R> Task<R> j(Continuation continuation) {
        return continueWithTask(continuation);
    }
}
