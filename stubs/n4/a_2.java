// Stands in for the datatransport runtime's DefaultScheduler (obfuscated n4.a_2): backends by name (c), a guard running the store step (e), and its logger (f).
package n4;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public class a_2 {
    public static final Logger f = Logger.getLogger("DefaultScheduler");

    public final Map<String, j4.i_2> c = new ConcurrentHashMap<>();
    public final Guard e = new Guard();

    public static class Guard {
        public void a(c3.a_2 section) {
            section.run();
        }
    }
}
