// Stands in for the Unity SCAR adapter's stored query signal.
package signals;

public class SignalEntry {
}
