/*
 * Task manager for com.flurry.sdk.h0_2 requests. Its queue is a PriorityBlockingQueue with initial
 * capacity 11, so requests come out in RequestPriorityComparator order, not arrival order.
 */
package analytics.flurry;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class HttpRequestManager extends PriorityTaskManager<com.flurry.sdk.h0_2> {

    public static HttpRequestManager instance;

    public HttpRequestManager() {
        super(
                "HttpRequestManager",
                TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<>(
                        11,
                        new RequestPriorityComparator()));
    }
}
