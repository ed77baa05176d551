/*
 * Registers measurement listeners with a shared MeasurementSession. Each listener gets exactly one
 * ListenerWrapper, stored beside it in the session's listener list. That wrapper is handed to the
 * session's service directly, or to a RegisterTask run on the session's executor when no service
 * is set or the direct call throws.
 */
package app.measurement;

import events.EventListener;

import android.os.BadParcelableException;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.util.Pair;

import java.util.List;

import internal.ListenerWrapper;
import internal.MeasurementSession;
import internal.RegisterTask;

public class ListenerRegistry {

    public interface MeasurementListener extends EventListener {

    }

    public void registerListener(MeasurementListener listener)
    {
        MeasurementSession session = this.session;
        List<Pair<EventListener, ListenerWrapper>> listeners = session.listeners;
        ListenerWrapper listenerWrapper;
        // The list's own monitor guards it, so the duplicate check and the add act as one step; a
        // listener already present by equals returns with no second wrapper or registration.
        synchronized (listeners)
        {
            for (int i = 0; i < session.listeners.size(); i++) {
                if (listener.equals(((Pair)session.listeners.get(i)).first)) {
                    return;
                }
            }
            listenerWrapper = new ListenerWrapper(listener);
            session.listeners.add(new Pair(listener, listenerWrapper));
        }
        // With no service set, control drops through to the executor fallback below.
        if (session.service == null)
        {
            // do nothing
        }
        else
        {
            // the service is available, register directly
            try
            {
                // Success returns here; each caught exception falls through to the executor path
                // instead of propagating.
                session.service.registerOnMeasurementEventListener(listenerWrapper);
                return;
            }
            catch (RemoteException e) {}
            catch (BadParcelableException e) {}
            catch (IllegalArgumentException e) {}
            catch (IllegalStateException e) {}
            catch (NetworkOnMainThreadException e) {}
            catch (NullPointerException e) {}
            catch (SecurityException e) {}
            catch (UnsupportedOperationException e) {}
        }
        // fall back to registering on the session's executor
        RegisterTask registerTask = new RegisterTask(session, listenerWrapper);
        session.executor.execute(registerTask);
    }

    public final MeasurementSession session;

    public ListenerRegistry(MeasurementSession session) {
        this.session = session;
    }
}
