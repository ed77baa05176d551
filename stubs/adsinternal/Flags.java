// Stand-in for the Google Mobile Ads SDK's flag table; only the adapter version threshold that picks the show
// call.
package adsinternal;

public class Flags {
    public static final Flag<Integer> versionThreshold = new Flag<>("gads:versionThreshold", 0);
}
