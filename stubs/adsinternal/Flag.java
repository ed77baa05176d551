// Stand-in for the Google Mobile Ads SDK's experiment flag: a named setting and its default.
package adsinternal;

public class Flag<T> {
    public final String name;
    public final T defaultValue;

    public Flag(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public T value() {
        return defaultValue;
    }
}
