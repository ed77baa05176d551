/*
 * Stores an AdMob owner, a name, a tag and a slot number in final fields. It implements u4.k_2 but
 * declares no methods of its own.
 */
package ads;

public final class AdSlotHolder implements u4.k_2 {
    public final AbstractAdMob owner;
    public final String name;
    public final String tag;
    public final int slot;

    public AdSlotHolder(AbstractAdMob adMob, String name, String tag, int slot) {
        this.slot = slot;

        this.owner = adMob;
        this.name = name;
        this.tag = tag;
    }
}
