// Stands in for an SDK internal action tracker (obfuscated y4.h_2): h records timings to android.util.Log.
package y4;

public class h_2 {
    public final Recorder h = new Recorder();

    public static class Recorder {
        public void a(int actionCode, long elapsedMillis) {
            android.util.Log.d("Actions", actionCode + " " + elapsedMillis + "ms");
        }

        public void e(int actionCode, long elapsedMillis, Object a, Object b, Object c, String className) {
            android.util.Log.d("Actions", actionCode + " " + elapsedMillis + "ms " + className);
        }
    }
}
