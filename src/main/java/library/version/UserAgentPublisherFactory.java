/*
 * Creates a UserAgentPublisher from the LibraryVersion set returned by the container's b method
 * and the shared ObjectHandler.instance registry, creating that registry on first use.
 */
package library.version;

import java.util.Set;

import w7.v_2;

public final class UserAgentPublisherFactory implements w7.g_2 {
    public static final UserAgentPublisherFactory INSTANCE = new UserAgentPublisherFactory();

    @Override
    public final Object a(w7.d_2 componentContainer) {
        Set set = ((v_2) componentContainer).b(LibraryVersion.class);
        ObjectHandler registry = ObjectHandler.instance;
        if (registry == null) {
            synchronized (ObjectHandler.class) {
                // Read again under the lock so two threads that both saw null don't create
                // separate registries.
                registry = ObjectHandler.instance;
                if (registry == null) {
                    registry = new ObjectHandler();
                    ObjectHandler.instance = registry;
                }
            }
        }
        return new UserAgentPublisher(set, registry);
    }
}
