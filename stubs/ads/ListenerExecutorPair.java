// Stands in for an ad SDK internal pair of a listener and the executor it is called on.
package ads;

import java.util.concurrent.Executor;

public final class ListenerExecutorPair {
    public final Object listener;
    public final Executor executor;

    public ListenerExecutorPair(Object listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }
}
