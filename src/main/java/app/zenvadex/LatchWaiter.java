/*
 * Runnable that blocks on a CountDownLatch, then hands a StatusResult to the completion source. It
 * hands WaitResult once the latch opens and InterruptedStatusResult if the wait is interrupted.
 * The coordinator argument is not kept.
 */
package app.zenvadex;

import java.util.concurrent.CountDownLatch;

import tasks.TaskCompletionSource;

public class LatchWaiter implements Runnable {
    public final CountDownLatch latch;
    public final TaskCompletionSource source;

    public LatchWaiter(SnapshotCoordinator snapshotCoordinator, CountDownLatch countDownLatch, TaskCompletionSource taskCompletionSource) {
        this.latch = countDownLatch;
        this.source = taskCompletionSource;
    }

    @Override
    public void run() {
        SnapshotCoordinator.AwaitResult awaitResult = new SnapshotCoordinator.AwaitResult(this.latch);
        CountDownLatch waitLatch = awaitResult.latch;
        Object result;
        // A null latch means there is nothing to wait for, so the success result is given at once.
        if (waitLatch != null) {
            try {
                // This blocks with no timeout until the latch count reaches zero.
                waitLatch.await();
            } catch (InterruptedException e) {
                // Completes with the interrupted status instead of the success status.
                result = new InterruptedStatusResult(awaitResult);
                this.source.a.t(result);
                return;
            }
        }
        result = new WaitResult(awaitResult);
        this.source.a.t(result);
    }
}
