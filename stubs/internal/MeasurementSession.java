// Stands in for the measurement SDK's internal session: its listeners, the service (none here) and its executor.
package internal;

import android.util.Pair;
import events.EventListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MeasurementSession {
    public final List<Pair<EventListener, ListenerWrapper>> listeners = new ArrayList<>();
    public MeasurementService service;
    public final Executor executor = Executors.newSingleThreadExecutor();
}
