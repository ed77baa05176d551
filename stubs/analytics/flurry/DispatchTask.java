// Stands in for the Flurry SDK's internal message dispatching a report entry.
package analytics.flurry;

public final class DispatchTask {
    public final com.flurry.sdk.c2_2 data;
    public final int kind;

    public DispatchTask(com.flurry.sdk.c2_2 data, int kind) {
        this.data = data;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "DispatchTask " + kind + " " + data;
    }
}
