/*
 * Holds one public array of eleven attribute ids in a fixed order.
 */
package resources;

public final class AttrIds {
    // Styleable attribute resource ids.
    public static final int[] attributeIds = {16842948, 16842993, 2130903190, 2130903191, 2130903192, 2130903193, 2130903194, 2130903233, 2130903306, 2130903327, 2130903333};
}
