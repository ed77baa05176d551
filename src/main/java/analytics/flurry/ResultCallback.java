/*
 * Single-method interface that receives a ReportSettings value.
 */
package analytics.flurry;

public interface ResultCallback {

    void accept(ReportSettings callback);
}
