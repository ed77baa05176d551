// Stands in for Firebase's Component and its builder (obfuscated w7.c_2 and c_2.b_2).
package w7;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records a component's type, dependencies, kind and factory; its builder collects these, and b()
 * throws unless a factory e was set.
 */
public final class c_2<T> {
    public final Class<T> type;
    public final List<o_2> dependencies;
    public final int kind;
    public final g_2 factory;

    c_2(Class<T> type, List<o_2> dependencies, int kind, g_2 factory) {
        this.type = type;
        this.dependencies = Collections.unmodifiableList(dependencies);
        this.kind = kind;
        this.factory = factory;
    }

    public static <T> b_2<T> a(Class<T> type) {
        return new b_2<>(type);
    }

    public static final class b_2<T> {
        public final Class<T> type;
        public final List<o_2> dependencies = new ArrayList<>();
        public int d;
        public g_2 e;

        b_2(Class<T> type) {
            this.type = type;
        }

        public b_2<T> a(o_2 dependency) {
            dependencies.add(dependency);
            return this;
        }

        public c_2<T> b() {
            if (e == null) {
                throw new IllegalStateException("Missing required property: factory.");
            }
            return new c_2<>(type, dependencies, d, e);
        }
    }
}
