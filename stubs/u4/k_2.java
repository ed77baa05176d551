// Stand-in for the Google Mobile Ads SDK: u4.k_2 is OnPaidEventListener.
package u4;

public interface k_2 {
}
