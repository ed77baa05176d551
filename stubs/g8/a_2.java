// Stands in for an SDK internal holder of the file-list callback (obfuscated g8.a_2.a_3).
package g8;

public final class a_2 {
    private a_2() {
    }

    public interface a_3 {
        void b(Object value);
    }
}
