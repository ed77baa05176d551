/*
 * Result given by LatchWaiter when the wait on its latch is interrupted; its status is the wrapped
 * AwaitResult's failure status.
 */
package app.zenvadex;

import com.google.android.gms.common.api.Status;

import results.StatusResult;

public class InterruptedStatusResult implements StatusResult {
    public final SnapshotCoordinator.AwaitResult result;

    public InterruptedStatusResult(SnapshotCoordinator.AwaitResult awaitResult) {
        this.result = awaitResult;
    }

    @Override
    public Status getStatus() {
        return this.result.failure;
    }
}
