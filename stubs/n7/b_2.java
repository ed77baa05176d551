// Stands in for an SDK internal action timing listener (obfuscated n7.b_2).
package n7;

public interface b_2 {
    void h(int actionCode, long elapsedMillis);

    void e(int actionCode, long elapsedMillis, String className);
}
