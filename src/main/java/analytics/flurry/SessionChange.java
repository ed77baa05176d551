/*
 * Immutable pair of previous and current c3_2 values. toString joins them with labels and throws
 * NullPointerException if either value is null.
 */
package analytics.flurry;

public final class SessionChange {

    public final com.flurry.sdk.c3_2 previous;
    public final com.flurry.sdk.c3_2 current;

    public SessionChange(com.flurry.sdk.c3_2 previous, com.flurry.sdk.c3_2 current) {
        this.previous = previous;
        this.current = current;
    }

    @Override
    public final String toString() {
        return "Previous" + previous.toString() + "Current" + current.toString();
    }
}
