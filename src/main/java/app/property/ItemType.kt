package app.property

import app.screen.App

/**
 * The four game items, in the order their counters are stored (PrDG auto pencil marks, PrDH mistake checks, PrDI
 * markers, PrDJ technique hints) and priced in the item shop, plus NO and YES, which the game screen passes for
 * "start a new game" and "resume the saved one".
 */
enum class ItemType {
    AUTO_PENCILMARK,
    CHECK_MISTAKE,
    MARKER,
    TECHNIQUE_HINT,
    NO,
    YES;

    /** How many of this item the player holds (0 for NO and YES). */
    fun count(): Int = App.getInstance().propertyData.itemCount(this)
}
