// Stand-in for an SDK-internal precondition check (a null value throws), applied by app.config.TaggedHolder's
// script interpreter.
package assetpacks;

public class Checks {
    public static <T> T verify(T value) {
        if (value == null) throw new NullPointerException();
        return value;
    }
}
