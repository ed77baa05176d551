// Stands in for the Unity SCAR adapter's ad-event manager type.
package scaradapter;

public interface AdManager {
}
