/*
 * Read-only view of one report's source, time span, session id, type, status byte and enabled
 * flag.
 */
package analytics.flurry;

import com.flurry.sdk.w2_2;
import com.flurry.sdk.x2_2;

public interface ReportSettings {
    x2_2 getSource();

    long getStartTime();

    long getEndTime();

    String getSessionId();

    w2_2 getType();

    byte getStatus();

    boolean isEnabled();
}
