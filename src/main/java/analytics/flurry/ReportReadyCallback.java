/*
 * Callback that wraps a non-null ReportEntry in c2_2 and a DispatchTask with 0, then submits it
 * through c1_2.a().b. A null result sends nothing, and a result of any other type throws
 * ClassCastException.
 */
package analytics.flurry;

public final class ReportReadyCallback implements Callback {

    @Override
    public void accept(Object result) {
        ReportEntry c = (ReportEntry) result;
        if (c == null) {
            return;
        }
        com.flurry.sdk.c2_2 data = new com.flurry.sdk.c2_2(c);
        DispatchTask sendTask = new DispatchTask(data, 0);
        com.flurry.sdk.c1_2.a().b(sendTask);
    }
}
