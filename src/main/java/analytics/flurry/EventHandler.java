/*
 * Callback that turns an AdsConfig into a StringPairMessage and posts it through c1_2.a().b.
 */
package analytics.flurry;

public final class EventHandler implements Callback {

    @Override
    public final void handle(Object obj) {
        AdsConfig config = (AdsConfig) obj;
        String primary = config.primary;
        String secondary = config.secondary;
        // Sends if at least one side has text. For example, primary "" with secondary "x" still
        // passes, while null with "" returns early.
        if (!((primary != null && !primary.isEmpty()) || (secondary != null && !secondary.isEmpty()))) {
            return;
        }
        com.flurry.sdk.a2_2 pair = new com.flurry.sdk.a2_2(primary, secondary);
        StringPairMessage message = new StringPairMessage(pair);
        com.flurry.sdk.c1_2.a().b(message);
    }
}
