// Stands in for an ad SDK internal: something switched active by the overlay helper.
package ads;

public interface ActivationTarget {
    void setActive(boolean active);
}
