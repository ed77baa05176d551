// Stands in for Firebase's restricted component container (obfuscated w7.v_2): a gets one instance, b all of a type.
package w7;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class v_2 implements d_2 {
    private final Map<Class<?>, Set<Object>> instances = new ConcurrentHashMap<>();

    public void put(Class<?> type, Object instance) {
        instances.computeIfAbsent(type, key -> new HashSet<>()).add(instance);
    }

    public Object a(Class<?> type) {
        Set<Object> set = instances.get(type);
        return set == null || set.isEmpty() ? null : set.iterator().next();
    }

    public Set b(Class<?> type) {
        Set<Object> set = instances.get(type);
        return set == null ? new HashSet<>() : new HashSet<>(set);
    }
}
