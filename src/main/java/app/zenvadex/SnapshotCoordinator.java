/*
 * Process-wide bookkeeping, reached through the shared instance, that keeps a snapshot name from
 * being opened twice or closed twice at once. A name is open while latches holds a latch for it,
 * and closing while closingFiles also holds it. Opening adds the latch and close adds the closing
 * mark. finishClose, run when a close or commit request completes, removes both and counts the
 * latch down so waiters wake. Each access to the two collections holds the instance's monitor.
 * CoordinatorLog forwards messages and errors to the ErrorReporter handler when one is set.
 */
package app.zenvadex;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.e_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import app.error2.ErrorListener;
import app.error2.ErrorReporter;
import logging.LogLevel;

public class SnapshotCoordinator {
    public static final SnapshotCoordinator instance = new SnapshotCoordinator();

    // Open snapshots by unique name; each latch is released when its file has been closed.
    public final Map<String, CountDownLatch> latches = new HashMap<String, CountDownLatch>();
    /**
     * A name whose close has started but not finished; close only adds names that are still in
     * latches.
     */
    public final Set<String> closingFiles = new HashSet<String>();

    /**
     * An unknown name is harmless: both removes do nothing, and no latch is counted down.
     */
    public static void finishClose(SnapshotCoordinator coordinator, String fileName) {
        synchronized (coordinator) {
            coordinator.closingFiles.remove(fileName);
            CountDownLatch result = coordinator.latches.remove(fileName);
            if (result != null) {
                result.countDown();
            }
        }
    }

    /**
     * Gives ret.u an IllegalStateException when the name has no latch or is already closing.
     * Otherwise it marks the name as closing and calls ret.t(null). For example, a second close of
     * a name before finishClose runs gets the "is current closing!" exception.
     */
    public final Task<Void> close(String fileName) {
        e_2<Void> ret = new e_2<Void>();

        boolean containsKey;
        synchronized (this) {
            containsKey = latches.containsKey(fileName);
        }

        if (!containsKey) {
            ret.u(new IllegalStateException(fileName + " is already closed!"));
        } else {
            boolean contains;
            synchronized (this) {
                contains = closingFiles.contains(fileName);
            }

            if (contains) {
                ret.u(new IllegalStateException(fileName + " is current closing!"));
            } else {
                synchronized (this) {
                    closingFiles.add(fileName);
                }
                ret.t(null);
            }
        }

        return ret;
    }

    /**
     * Pairs a latch with two fixed statuses, success built with code 0 and failure with code 16,
     * which WaitResult and InterruptedStatusResult return.
     */
    public static class AwaitResult {
        public final Status success;
        public final Status failure;
        public final CountDownLatch latch;

        public AwaitResult(CountDownLatch countDownLatch) {
            this.success = new Status(0, null);
            this.failure = new Status(16, null);
            this.latch = countDownLatch;
        }
    }

    public static final class CoordinatorLog {
        public static void debug(String tag, String message) {
            LogLevel logLevel = LogLevel.DEBUG;
            ErrorListener errorListener = ErrorReporter.handler;
            if (errorListener != null) {
                errorListener.onLog(logLevel, tag, message);
            }
        }

        /**
         * A null throwable is replaced by a plain Exception with message "Error", so a set
         * handler's onError never gets null.
         */
        public static void error(String tag, String message, Throwable throwable) {
            LogLevel logLevel = LogLevel.ERROR;
            Throwable exception = throwable;
            ErrorListener errorListener = ErrorReporter.handler;
            if (errorListener != null) {
                errorListener.onLog(logLevel, tag, message);
            }

            if (exception == null) {
                exception = new Exception("Error");
            }

            ErrorListener errorListener2 = ErrorReporter.handler;
            if (errorListener2 != null) {
                errorListener2.onError(exception);
            }
        }
    }
}
