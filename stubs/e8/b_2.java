// Stands in for Firebase components' EventHandler (obfuscated e8.b_2): a(event) handles one event.
package e8;

public interface b_2 {
    void a(a_2 event);
}
