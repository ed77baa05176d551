// Stands in for the Unity SCAR adapter's signals collector over a signals storage.
package signals;

public class SignalsCollector {
    public final androidx.lifecycle.m_2 storage;

    public SignalsCollector(androidx.lifecycle.m_2 storage) {
        this.storage = storage;
    }
}
