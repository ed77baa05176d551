// Stand-in for the Google Mobile Ads SDK's state of a network request, holding its owner.
package adsinternal;

public class RequestState {
    public Object owner;
}
