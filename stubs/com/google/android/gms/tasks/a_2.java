// Stands in for Play services' task Continuation under its obfuscated name a_2.
package com.google.android.gms.tasks;

public interface a_2<TResult, TContinuationResult> {
    TContinuationResult then(c_2<TResult> task) throws Exception;
}
