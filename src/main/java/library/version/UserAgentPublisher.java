/*
 * Builds a user-agent string: the set given to the constructor is formatted once and kept in
 * agent, and getUserAgent appends the registry's current libraries on each call, so later changes
 * to the registry set show up.
 */
package library.version;

import java.util.Iterator;
import java.util.Set;

public class UserAgentPublisher implements Publisher {
    public final String agent;
    public final ObjectHandler registry;

    public UserAgentPublisher(Set<LibraryVersion> set, ObjectHandler registry) {
        this.agent = formatLibraries(set);
        this.registry = registry;
    }

    public static String formatLibraries(Set<LibraryVersion> set) {
        StringBuilder sb = new StringBuilder();
        // Entries become name/version joined by single spaces in the set's iteration order, e.g.
        // a/1.0 b/2.1; an empty set gives "".
        Iterator<LibraryVersion> it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion library = it.next();
            sb.append(library.getLibraryName());
            sb.append('/');
            sb.append(library.getVersion());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getUserAgent() {
        if (this.registry.getLibraries().isEmpty()) {
            return this.agent;
        }
        return this.agent + ' ' + formatLibraries(this.registry.getLibraries());
    }
}
