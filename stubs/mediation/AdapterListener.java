// Stand-in for the Google Mobile Ads SDK's listener a custom-event adapter reports to.
package mediation;

public interface AdapterListener {
}
