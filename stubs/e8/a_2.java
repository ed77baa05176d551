// Stands in for Firebase components' Event (obfuscated e8.a_2).
package e8;

public class a_2 {
    public final Object payload;

    public a_2(Object payload) {
        this.payload = payload;
    }
}
