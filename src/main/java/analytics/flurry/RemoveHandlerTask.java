/*
 * When run, this task removes one callback from owner.i, so later BroadcastTask runs on that owner
 * skip it.
 */
package analytics.flurry;

public final class RemoveHandlerTask extends com.flurry.sdk.y0_2 {

    public final com.flurry.sdk.b3_2 owner;
    public final Callback handler;

    public RemoveHandlerTask(com.flurry.sdk.b3_2 filter, Callback callback) {
        this.owner = filter;
        this.handler = callback;
    }

    @Override
    public final void b() {
        owner.i.remove(handler);
    }
}
