// Stands in for the Flurry SDK's internal value payload.
package analytics.flurry;

public final class ValuePayload {
    public final String value;
    public final boolean enabled;

    public ValuePayload(String value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return value + " " + enabled;
    }
}
