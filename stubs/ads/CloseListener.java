// Stands in for an ad SDK internal overlay listener.
package ads;

public interface CloseListener {
    void notifyClicked();
}
