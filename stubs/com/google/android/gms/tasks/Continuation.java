// Stand-in for Google Play services' Continuation (com.google.android.gms.tasks.Continuation): the step
// run after a task, given the finished task.
package com.google.android.gms.tasks;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
