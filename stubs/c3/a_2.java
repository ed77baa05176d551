// Stands in for the datatransport scheduler's store step (obfuscated c3.a_2): here the event is only logged, nothing is persisted or sent.
package c3;

public final class a_2 implements Runnable {
    public final n4.a_2 scheduler;
    public final i4.r_2 context;
    public final i4.n_2 event;

    public a_2(n4.a_2 scheduler, i4.r_2 context, i4.n_2 event) {
        this.scheduler = scheduler;
        this.context = context;
        this.event = event;
    }

    @Override
    public void run() {
        android.util.Log.d("Transport", "event for " + context.b() + " dropped: " + event);
    }
}
