// Stands in for an SDK internal value provider.
package providers;

public interface ValueProvider {
    Object provide();
}
