// Stand-in for the ad SDK's placement, the default of app.config.TaggedHolder's placement-list setting (tag
// 1).
package placement;

public class Placement {
}
