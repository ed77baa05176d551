// Stands in for a Firebase Messaging internal (obfuscated o8.e0_2) holding its done-listener type.
package o8;

public final class e0_2 {
    private e0_2() {
    }

    public interface a_2 {
        void a();
    }
}
