// Stands in for the open-measurement SDK's registry of ad sessions (none are active here).
package tracking;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import sessions.VolumeListener;

public final class SessionRegistry {
    public static final SessionRegistry instance = new SessionRegistry();

    private final List<VolumeListener> active = new ArrayList<>();

    public Collection<VolumeListener> getActiveSessions() {
        return Collections.unmodifiableCollection(active);
    }
}
