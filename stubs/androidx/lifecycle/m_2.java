// Stands in for the Unity SCAR adapter's signals storage (R8-moved into androidx.lifecycle as m_2): b maps placement ids to signals.
package androidx.lifecycle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class m_2 {
    public final int kind;
    public final Map<String, Object> b = new ConcurrentHashMap<>();

    public m_2(int kind) {
        this.kind = kind;
    }
}
