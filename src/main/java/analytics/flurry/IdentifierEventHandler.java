/*
 * Callback for ReportData. When the value map is non-empty, it posts an IdentifierMessage built
 * from the map and the enabled flag through c1_2.a().b. It then builds a copy of the ids keyed by
 * enum name.
 */
package analytics.flurry;

import android.util.Base64;

import com.flurry.sdk.h_2;
import com.flurry.sdk.s2_2;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class IdentifierEventHandler implements Callback {
    @Override public final void handle(Object obj) {
        ReportData data = (ReportData) obj;
        boolean enabled = data.enabled;
        Map<h_2, String> map = data.values;
        if (map != null && map.size() != 0) {
            s2_2 identifiers = new s2_2(map, enabled);
            IdentifierMessage message = new IdentifierMessage(identifiers, 1);
            com.flurry.sdk.c1_2.a().b(message);
        }
        // A null map becomes an empty one, so the loop runs zero times instead of throwing.
        final Map<h_2, String> fromEvent = map != null ? map : new HashMap<h_2, String>();
        final HashMap idsByName = new HashMap();
        for (Map.Entry<h_2, String> next : fromEvent.entrySet()) {
            if (next.getKey().equals(h_2.AndroidInstallationId)) {
                // The installation id arrives Base64-encoded; store it as upper-case hex
                byte[] idBytes = Base64.decode(next.getValue(), Base64.NO_WRAP);
                int length = idBytes.length;
                StringBuilder sb = new StringBuilder(2 * length);
                char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
                // Each byte becomes two hex digits, high nibble first. For example, byte 0x3C
                // gives "3c" ("3C" after upper-casing), and a 16-byte id yields 32 characters.
                for (int i = 0; i < length; i++) {
                    byte b = idBytes[i];
                    // Masking with 240 before the shift keeps the sign bits of a negative byte out
                    // of the index. For example, byte -1 gives 15, not -1.
                    sb.append(hexDigits[(byte) ((b & 240) >> 4)]);
                    sb.append(hexDigits[(byte) (b & 15)]);
                }
                // The key is the enum constant's name. The upper-casing follows the device's
                // default locale.
                idsByName.put(next.getKey().name(), sb.toString().toUpperCase(Locale.getDefault()));
            } else
                idsByName.put(next.getKey().name(), next.getValue());
        }
        com.flurry.sdk.w_2.a();
        Map<h_2, String> values = data.values;
        if (values != null)
            values.toString();
    }
}
