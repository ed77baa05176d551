// Stands in for the Flurry SDK's internal message carrying identifiers.
package analytics.flurry;

public final class IdentifierMessage {
    public final com.flurry.sdk.s2_2 ids;
    public final int kind;

    public IdentifierMessage(com.flurry.sdk.s2_2 ids, int kind) {
        this.ids = ids;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "IdentifierMessage " + kind + " " + ids;
    }
}
