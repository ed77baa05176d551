// Stands in for the Flurry SDK's internal file-observer callback type.
package analytics.flurry;

public interface ObserverCallback {
}
