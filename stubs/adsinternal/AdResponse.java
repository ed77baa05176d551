// Stand-in for the Google Mobile Ads SDK's ad response, the result a timed load hands its completion
// callback.
package adsinternal;

public class AdResponse {
}
