// Stands in for the datatransport runtime's TransportContext (obfuscated i4.r_2): b() is the backend name.
package i4;

public class r_2 {
    private final String backendName;

    public r_2(String backendName) {
        this.backendName = backendName;
    }

    public String b() {
        return backendName;
    }
}
