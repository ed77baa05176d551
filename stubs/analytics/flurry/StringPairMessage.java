// Stands in for the Flurry SDK's internal message carrying a string pair.
package analytics.flurry;

public final class StringPairMessage {
    public final com.flurry.sdk.a2_2 pair;

    public StringPairMessage(com.flurry.sdk.a2_2 pair) {
        this.pair = pair;
    }

    @Override
    public String toString() {
        return "StringPairMessage " + pair;
    }
}
