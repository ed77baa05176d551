/*
 * Result given by LatchWaiter after its latch opens, or at once when there is no latch; its status
 * is the wrapped AwaitResult's success status.
 */
package app.zenvadex;

import com.google.android.gms.common.api.Status;

import results.StatusResult;

public class WaitResult implements StatusResult {
    public final SnapshotCoordinator.AwaitResult result;

    public WaitResult(SnapshotCoordinator.AwaitResult awaitResult) {
        this.result = awaitResult;
    }

    @Override
    public Status getStatus() {
        this.result.getClass();
        return this.result.success;
    }
}
