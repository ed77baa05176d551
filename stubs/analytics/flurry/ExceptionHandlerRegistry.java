// Stands in for the Flurry SDK's internal registry of uncaught-exception handlers.
package analytics.flurry;

import java.util.Map;
import java.util.WeakHashMap;

public final class ExceptionHandlerRegistry {
    public static ExceptionHandlerRegistry instance;
    public final Map<Thread.UncaughtExceptionHandler, Void> handlers = new WeakHashMap<>();
}
