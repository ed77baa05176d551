package app.property

import app.screen.App
import app.sprites.Assets
import texture.Texture2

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

    /** The item's icon on the common sheet (the play dialog's item buttons). */
    val texture: Texture2
        get() = when (this) {
            AUTO_PENCILMARK -> Assets.common.noteOnIcon
            CHECK_MISTAKE -> Assets.common.checkIcon
            MARKER -> Assets.common.markerIcon
            TECHNIQUE_HINT -> Assets.common.specialIcon
            NO -> Assets.common.noIcon
            YES -> Assets.common.yesIcon
        }

    /** The icon under the name the item shop uses. */
    val icon: Texture2 get() = texture

    /** The number shown on the item's badge: how many the player holds. */
    fun digit(): Int = count()
}
