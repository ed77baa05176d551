// Stands in for the Unity SCAR adapter's rewarded event listener type.
package scaradapter;

public interface RewardedAdListener {
}
