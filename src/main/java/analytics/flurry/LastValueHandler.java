/*
 * Callback that posts a ValueMessage only when the network's value is non-null, its enabled flag
 * is set and the value differs from the last one posted.
 */
package analytics.flurry;

import java.util.Collections;

public final class LastValueHandler implements Callback {
    public String lastValue;

    @Override
    public final void handle(Object obj) {
        AbstractAdNetwork network = (AbstractAdNetwork) obj;
        String value = network.value;
        boolean enabled = network.enabled;
        if (!(value == null || value.equals(this.lastValue) || !enabled)) {
            com.flurry.sdk.w_2.a();
            Collections.emptyMap();
            // Remembered before posting, so repeats are dropped. For example, "a", "a", "b" posts
            // twice.
            this.lastValue = value;

            ValuePayload payload = new ValuePayload(value, enabled);
            ValueMessage message = new ValueMessage(payload);
            com.flurry.sdk.c1_2.a().b(message);
        }
    }
}
