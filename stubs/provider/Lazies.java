// Stand-in for Play Core's internal lazy wrapper around a component provider.
package provider;

public class Lazies {
    public static Object lazy(ComponentProvider provider) {
        return provider;
    }
}
