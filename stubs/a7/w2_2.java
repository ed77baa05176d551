// Stands in for the measurement SDK's internal logger (obfuscated a7.w2_2): writes to android.util.Log.
package a7;

public class w2_2 {
    public final int level;

    public w2_2(int level) {
        this.level = level;
    }

    public void a(String message) {
        android.util.Log.println(level, "FA", message);
    }

    public void b(String message, Object a) {
        android.util.Log.println(level, "FA", message + " " + a);
    }

    public void c(String message, Object a, Object b) {
        android.util.Log.println(level, "FA", message + " " + a + " " + b);
    }

    public void d(String message, Object a, Object b, Object c) {
        android.util.Log.println(level, "FA", message + " " + a + " " + b + " " + c);
    }
}
