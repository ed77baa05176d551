package analytics.flurry;

/**
 * Generic single-method consumer. ReportReadyCallback and SessionInfoCallback implement it raw and
 * cast the result themselves.
 */
public interface Callback<T> {

    void accept(T callback);
}
