// Stands in for the measurement SDK's internal app holder (obfuscated a7.o3_2): a.l() gives the loggers by level.
package a7;

public class o3_2 {
    public final Service a = new Service();

    public static class Service {
        private final Loggers loggers = new Loggers();

        public Loggers l() {
            return loggers;
        }
    }

    public static class Loggers {
        public final w2_2 f = new w2_2(android.util.Log.ERROR);
        public final w2_2 g = new w2_2(android.util.Log.ERROR);
        public final w2_2 h = new w2_2(android.util.Log.ERROR);
        public final w2_2 i = new w2_2(android.util.Log.WARN);
        public final w2_2 j = new w2_2(android.util.Log.WARN);
        public final w2_2 k = new w2_2(android.util.Log.WARN);
        public final w2_2 l = new w2_2(android.util.Log.INFO);
        public final w2_2 m = new w2_2(android.util.Log.DEBUG);
        public final w2_2 n = new w2_2(android.util.Log.VERBOSE);
    }
}
