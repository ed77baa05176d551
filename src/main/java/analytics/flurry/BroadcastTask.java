/*
 * When run, this task schedules one separate task per callback in owner.i through owner.e, and
 * each of those tasks passes the same payload to its handler.
 */
package analytics.flurry;

public final class BroadcastTask extends com.flurry.sdk.y0_2 {

    public final com.flurry.sdk.b3_2 owner;
    public final Object payload;

    public BroadcastTask(com.flurry.sdk.b3_2 filter, Object obj) {
        this.owner = filter;
        this.payload = obj;
    }

    @Override
    public final void b() {
        for (Object item : owner.i) {
            final Callback handler = (Callback) item;
            owner.e(new com.flurry.sdk.y0_2() {
                @Override
                public final void b() {
                    handler.handle(BroadcastTask.this.payload);
                }
            });
        }
    }
}
