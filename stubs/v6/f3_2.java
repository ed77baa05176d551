// Stands in for the phenotype present Optional (obfuscated v6.f3_2).
package v6;

public final class f3_2<T> extends e3_2<T> {
    private final T value;

    public f3_2(T value) {
        this.value = value;
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public T a() {
        return value;
    }
}
