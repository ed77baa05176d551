package analytics.flurry;

/**
 * Posts a string pair message built from the config.
 */
public final class EventHandler implements Callback {

    @Override
    public final void handle(Object obj) {
        AdsConfig config = (AdsConfig) obj;
        String str = config.primary;
        String str2 = config.secondary;
        // Returns unless at least one string is non-empty. The other one may still be null or
        // empty.
        if (!((str != null && !str.isEmpty()) || (str2 != null && !str2.isEmpty()))) {
            return;
        }
        com.flurry.sdk.a2_2 pair = new com.flurry.sdk.a2_2(str, str2);
        StringPairMessage message = new StringPairMessage(pair);
        com.flurry.sdk.c1_2.a().b(message);
    }
}
