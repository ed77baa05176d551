// Stands in for the phenotype absent Optional (obfuscated v6.d3_2).
package v6;

public final class d3_2<T> extends e3_2<T> {
    public static final d3_2<Object> a = new d3_2<>();

    @Override
    public boolean b() {
        return false;
    }

    @Override
    public T a() {
        throw new IllegalStateException("Optional.get() cannot be called on an absent value");
    }
}
