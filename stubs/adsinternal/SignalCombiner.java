// Stand-in for the Google Mobile Ads SDK's combiner that joins the collected request signals with the request
// input.
package adsinternal;

import java.util.List;
import java.util.concurrent.Callable;

public class SignalCombiner implements Callable<Object> {
    public final List<?> futures;
    public final Object input;

    public SignalCombiner(List<?> futures, Object input) {
        this.futures = futures;
        this.input = input;
    }

    @Override
    public Object call() {
        return input;
    }
}
