// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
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
