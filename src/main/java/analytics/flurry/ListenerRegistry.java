/*
 * Holds fifteen Object-typed slots whose contents depend on the constructor mode. Mode 1 fills
 * fourteen of them with HashSets of listener-executor pairs, and any other mode fills all fifteen
 * with handler objects. Each add method casts its slot to Set, stores the listener wrapped with
 * its executor, and returns this so registrations chain. The add methods need a registry built
 * with mode 1. On the other mode the cast throws ClassCastException, because the slot holds a
 * handler.
 */
package analytics.flurry;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import ads.AdClickListener;
import ads.CloseListener;
import ads.ErrorListener;
import ads.ListenerExecutorPair;
import ads.LoadListener;
import ads.PauseListener;
import ads.RequestListener;
import ads.ResultListener;
import ads.StartListener;
import ads.StopListener;

public final class ListenerRegistry {
    public static ListenerRegistry instance;

    /**
     * The field names follow the mode-1 meaning. In the other mode the same field holds a handler:
     * for example, pauseListeners holds a LastValueHandler and closeListeners an
     * IdentifierEventHandler.
     */
    public Object startListeners;
    public Object stopListeners;
    public Object pauseListeners;
    public Object uploadHandlers;
    public Object flushHandlers;
    public Object dispatchHandlers;
    public Object cacheHandlers;
    public Object errorListeners;
    public Object resultListeners;
    public Object adClickListeners;
    public Object closeListeners;
    public Object loadListeners;
    public Object requestListeners;
    /**
     * Only the non-1 mode assigns this slot; in mode 1 it stays null.
     */
    public Object queueHandlers;
    public Object timerHandlers;

    // Mode 1 holds listener sets; any other mode holds the event handlers
    public ListenerRegistry(int i) {
        if (i != 1) {
            startListeners = new com.flurry.sdk.g2_2();
            stopListeners = new com.flurry.sdk.h2_2();
            pauseListeners = new LastValueHandler();
            uploadHandlers = new LocationHandler();
            flushHandlers = new EventHandler();
            dispatchHandlers = new DispatchHandler();
            cacheHandlers = new CacheHandler();
            errorListeners = new ErrorHandler();
            resultListeners = new ResultHandler();
            adClickListeners = new AdClickHandler();
            closeListeners = new IdentifierEventHandler();
            loadListeners = new LoadHandler();
            requestListeners = new RequestHandler();
            queueHandlers = new com.flurry.sdk.f2_2();
            timerHandlers = new TimerHandler();
        } else {
            // These are HashSets, so code that iterates them sees no insertion order among
            // listeners.
            startListeners = new HashSet<>();
            stopListeners = new HashSet<>();
            pauseListeners = new HashSet<>();
            uploadHandlers = new HashSet<>();
            flushHandlers = new HashSet<>();
            dispatchHandlers = new HashSet<>();
            cacheHandlers = new HashSet<>();
            errorListeners = new HashSet<>();
            resultListeners = new HashSet<>();
            adClickListeners = new HashSet<>();
            closeListeners = new HashSet<>();
            loadListeners = new HashSet<>();
            requestListeners = new HashSet<>();
            timerHandlers = new HashSet<>();
        }
    }

    /**
     * Returns this so calls chain, for example registry.addAdClickListener(a,
     * ex).addCloseListener(c, ex).
     */
    public ListenerRegistry addAdClickListener(final AdClickListener listener, Executor executor) {
        ((Set) this.adClickListeners).add(new ListenerExecutorPair(listener, executor));
        return this;
    }

    public ListenerRegistry addCloseListener(final CloseListener listener, Executor executor) {
        ((Set) this.closeListeners).add(new ListenerExecutorPair(listener, executor));
        return this;
    }

    public ListenerRegistry addErrorListener(final ErrorListener listener, Executor executor) {
        ((Set) this.errorListeners).add(new ListenerExecutorPair(listener, executor));
        return this;
    }

    public ListenerRegistry addLoadListener(final LoadListener listener, Executor executor) {
        ((Set) this.loadListeners).add(new ListenerExecutorPair(listener, executor));
        return this;
    }

    public ListenerRegistry addPauseListener(final PauseListener listener, Executor executor) {
        ((Set) this.pauseListeners).add(new ListenerExecutorPair(listener, executor));
        return this;
    }

    public ListenerRegistry addRequestListener(final RequestListener listener, Executor executor) {
        ((Set) this.requestListeners).add(new ListenerExecutorPair(listener, executor));
        return this;
    }

    public ListenerRegistry addResultListener(final ResultListener listener, Executor executor) {
        ((Set) this.resultListeners).add(new ListenerExecutorPair(listener, executor));
        return this;
    }

    public ListenerRegistry addStartListener(final StartListener listener, Executor executor) {
        ((Set) this.startListeners).add(new ListenerExecutorPair(listener, executor));
        return this;
    }

    public ListenerRegistry addStopListener(final StopListener listener, Executor executor) {
        ((Set) this.stopListeners).add(new ListenerExecutorPair(listener, executor));
        return this;
    }
}
