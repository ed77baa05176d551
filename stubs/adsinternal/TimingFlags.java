// Stand-in for the Google Mobile Ads SDK's flag that turns on the timing of request signal collection.
package adsinternal;

public class TimingFlags {
    public static final Flag<Boolean> enabled = new Flag<>("gads:timing:enabled", false);
}
