// Stand-in for the Google Mobile Ads SDK's slot that a pending result is written into.
package adsinternal;

public class ResultSlot {
    public Object value;
}
