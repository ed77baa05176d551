// Stands in for the Flurry SDK's internal message carrying a value payload.
package analytics.flurry;

public final class ValueMessage {
    public final ValuePayload payload;

    public ValueMessage(ValuePayload payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "ValueMessage " + payload;
    }
}
