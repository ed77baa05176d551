// Stand-in for the Google Mobile Ads SDK's media format of an ad's audio or video stream.
package adsinternal;

public class StreamFormat {
}
