// Stands in for the measurement SDK's internal listener wrapper (obfuscated internal.ListenerWrapper).
package internal;

import events.EventListener;

public final class ListenerWrapper {
    public final EventListener listener;

    public ListenerWrapper(EventListener listener) {
        this.listener = listener;
    }
}
