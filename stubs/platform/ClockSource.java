// Stand-in for the Google Mobile Ads SDK's clock source, kept with a dropped-frame counter.
package platform;

public interface ClockSource {
}
