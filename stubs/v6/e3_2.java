// Stands in for the phenotype Optional (obfuscated v6.e3_2): b() is isPresent, a() get.
package v6;

public abstract class e3_2<T> {
    public abstract boolean b();

    public abstract T a();
}
