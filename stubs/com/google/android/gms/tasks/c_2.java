// Stands in for Play services' Task under its obfuscated name c_2: n(type) is getResult(type).
package com.google.android.gms.tasks;

public abstract class c_2<TResult> extends Task<TResult> {
    public <X extends Throwable> TResult n(Class<X> type) throws X {
        return getResult(type);
    }
}
