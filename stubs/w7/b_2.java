// Stands in for Firebase's instance component factory (obfuscated w7.b_2): always answers the given value.
package w7;

public final class b_2 implements g_2 {
    public final Object value;
    public final int kind;

    public b_2(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public Object a(d_2 container) {
        return value;
    }
}
