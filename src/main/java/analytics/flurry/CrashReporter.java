/*
 * Uncaught-exception handler that, while enabled, turns a throwable into an ErrorReport and
 * broadcasts it through the provider base class. The constructor registers the instance in the
 * process-wide ExceptionHandlerRegistry, creating that registry on first use. Each report carries
 * the capture time, a message, the exception class name, the throwable, the map from g3_2.a() and
 * the breadcrumb entries.
 */
package analytics.flurry;

import com.flurry.sdk.g3_2;

import java.util.Map;

public final class CrashReporter extends com.flurry.sdk.b3_2<ErrorReport> implements Thread.UncaughtExceptionHandler {
    public BreadcrumbLog breadcrumbs = new BreadcrumbLog();
    /**
     * Starts false, so until it is set to true, uncaught exceptions are only printed and never
     * reported.
     */
    public boolean enabled = false;

    /**
     * Registers this reporter with the shared handler registry.
     */
    public CrashReporter() {
        super("FlurryErrorProvider");
        ExceptionHandlerRegistry registry;
        // Creating the registry under the class lock puts every reporter into one shared registry.
        synchronized (ExceptionHandlerRegistry.class) {
            if (ExceptionHandlerRegistry.instance == null) {
                ExceptionHandlerRegistry.instance = new ExceptionHandlerRegistry();
            }
            registry = ExceptionHandlerRegistry.instance;
        }
        // The handlers map is locked while inserting; the reporter is stored as a key with a null
        // value.
        synchronized (registry.handlers) {
            registry.handlers.put(this, null);
        }
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        throwable.printStackTrace();

        long moment = System.currentTimeMillis();

        if (this.enabled) {
            StackTraceElement[] trace = throwable.getStackTrace();

            String message;
            // With a stack trace, the message becomes " (msg)" plus a newline, or empty when there
            // is no message; for example, "boom" gives " (boom)\n". Without a trace, it is the
            // bare message, or empty.
            if (trace != null && trace.length > 0) {
                StringBuilder sb = new StringBuilder();
                if (throwable.getMessage() != null) {
                    sb.append(" (").append(throwable.getMessage()).append(")\n");
                }

                message = sb.toString();
            } else {
                message = throwable.getMessage() != null ? throwable.getMessage() : "";
            }

            Map<String, String> globalContext = g3_2.a();

            ErrorReport report =
                    new ErrorReport(
                            "uncaught",
                            moment,
                            message,
                            throwable.getClass().getName(),
                            throwable,
                            globalContext,
                            null,
                            this.breadcrumbs.getEntries());

            // The report goes to the base class's e() wrapped in a BroadcastTask. This method
            // neither rethrows nor calls another handler.
            this.e(new BroadcastTask(this, report));
        }
    }
}
