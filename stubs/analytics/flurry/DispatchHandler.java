// Stands in for one of the Flurry SDK's internal registry handlers (only constructed).
package analytics.flurry;

public final class DispatchHandler implements Callback<Object> {
    @Override
    public void accept(Object value) {
        android.util.Log.d("Flurry", String.valueOf(value));
    }
}
