// Stand-in for the Google Mobile Ads SDK's controller of a full-screen show, holding the adapter's version
// info.
package adsinternal;

public class ShowController {
    public Object versionInfo;
}
