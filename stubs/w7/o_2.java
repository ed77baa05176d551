// Stands in for Firebase's component Dependency (obfuscated w7.o_2).
package w7;

public final class o_2 {
    public final Class<?> type;
    public final int required;
    public final int injection;

    public o_2(Class<?> type, int required, int injection) {
        this.type = type;
        this.required = required;
        this.injection = injection;
    }
}
