// Stands in for the Unity SCAR adapter's ad request data.
package scarmodel;

public class ScarAdMetadata {
    public final String placementId;

    public ScarAdMetadata(String placementId) {
        this.placementId = placementId;
    }
}
