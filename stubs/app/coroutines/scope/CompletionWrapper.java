// Stands in for kotlinx.coroutines' CompletedWithCancellation (gone from kotlinx 1.10): a result kept with its cancellation handler.
package app.coroutines.scope;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CompletionWrapper {
    public final Object result;
    public final Function1<? super Throwable, Unit> onCancellation;

    public CompletionWrapper(Object result, Function1<? super Throwable, Unit> onCancellation) {
        this.result = result;
        this.onCancellation = onCancellation;
    }

    @Override
    public String toString() {
        return "CompletedWithCancellation(result=" + result + ", onCancellation=" + onCancellation + ")";
    }
}
