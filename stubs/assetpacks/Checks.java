// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package assetpacks;

public class Checks {
    public static <T> T verify(T value) {
        if (value == null) throw new NullPointerException();
        return value;
    }
}
