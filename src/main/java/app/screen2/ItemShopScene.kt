/*
 * Draws the item shop: a title, a close button and one panel per ItemPack stacked down the screen.
 * Every panel shows the icon of the scene-wide hintType, its own left and right labels, and the
 * sprite of the pack's reward type beside the price. Panels keep their count and price in the
 * widget's offsetX and offsetY fields, reachable under the aliases count and price. All labels
 * start empty; drawFrame only draws the text they hold.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.property.ItemType
import app.sprites.Assets
import app.text.HAlign
import app.text.TextLabel2
import app.widget.SideLengthWidget
import app.widget.SizeMode
import com.talderix.easysudokudiagonal.R
import texture.Texture2
import javax.microedition.khronos.opengles.GL10

class ItemShopScene(
    context: Context,
    typeface: Typeface,
    val labelSize: Float,
    screenWidth: Int,
    screenHeight: Int,
) : GlButtonRenderer(
    context,
    screenWidth,
    screenHeight,
    1280f,
    1920f,
    0.93f,
    0f,
    150f,
    *arrayOf(Assets.common)
) {

    val titleLabel = createSimpleLabel("", labelSize, typeface)

    /**
     * Shared by all panels: drawFrame draws this type's icon on each of them, whatever a panel's
     * own itemType is.
     */
    var hintType: ItemType = ItemType.TECHNIQUE_HINT

    /** The parts under the names the dialog screen uses. */
    var item: ItemType
        get() = hintType
        set(value) { hintType = value }
    val titleText: TextLabel2 get() = titleLabel
    val maxScale: Float get() = labelSize
    /** Set when the shop was opened from the game screen. */
    var fromGame = false


    val closeButton = SideLengthWidget(1140f, 1630f, SizeMode.HEIGHT, 200f, arrayOf(Assets.common.cross)).apply { scale = 0.8f }

    // one panel per pack, top to bottom, 320 apart
    /** The offers under the name the dialog screen uses. */
    val offerButtons: Array<ItemPackPanel> get() = packPanels

    /**
     * Centre y is 1344 - index * 320, so the four packs S, A, B and C sit at 1344, 1024, 704 and
     * 384; each panel gets its own pair of empty labels.
     */
    val packPanels: Array<ItemPackPanel> = Array(ItemPack.values().size) {
        ItemPackPanel(640f, 1344f - it * 320f, 1040f, 240.00002f, ItemPack.values()[it], ItemType.TECHNIQUE_HINT,
            createSimpleLabel("", labelSize, typeface), createSimpleLabel("", labelSize, typeface))
    }

    init {
        addButton(closeButton)
        packPanels.forEach(::addButton)
    }

    override fun drawFrame(gl: GL10) {
        super.drawFrame(gl)
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        val textureId = Assets.common.textureId
        // The title shares the close button's height of 1630.
        drawStringScaled(gl, titleLabel, 640f, 1630f, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        drawButtonTextures(gl, closeButton, 1f, 0.2f, 0.2f, textureId, 0, 0.7f)

        val panels = packPanels
        for (panel in panels) {
            drawButton(gl, panel)
            drawButtonTexture(gl, panel, -320f, 0f, 180f, 180f, textureId, hintType.icon, 1f, 1f, 1f, 1f)
            drawStringOnButtonFlipped(gl, panel.leftLabel, panel, -40f - 80f, 0f, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
            drawStringOnButtonFlipped(gl, panel.rightLabel, panel, 80f + 100f, 0f, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
            // Currency sprite: a star for pack S, a jewel for A, B and C.
            drawButtonTexture(gl, panel, 80f + 280f, 0f, 120.00001f, 120.00001f, textureId, panel.itemPack.rewardType.sprite, 1f, 1f, 1f, 1f)
        }

        gl.glDisable(GL10.GL_BLEND)
    }

    override fun onBackPressed(): Boolean {
        onButtonClick(closeButton)
        return true
    }

    /**
     * Releases the title and each panel's two labels.
     */
    override fun release() {
        titleLabel.release()
        packPanels.forEach {
            it.leftLabel.release()
            it.rightLabel.release()
        }
    }

    /**
     * A button widget that also carries its pack, item type and two labels; count and price live
     * in offsetX and offsetY, both 0 by default.
     */
    class ItemPackPanel(
        centerX: Float, centerY: Float,
        needValidWidth: Float, needValidHeight: Float,

        val itemPack: ItemPack,
        var itemType: ItemType,

        var leftLabel: TextLabel2, var rightLabel: TextLabel2,

        var offsetX: Int = 0, var offsetY: Int = 0
    ) : SideLengthWidget(
        centerX, centerY,
        needValidWidth, needValidHeight,
        *arrayOf()
    ) {
        /** The offer's fields under the names the dialog screen uses: pack, item, amount, price. */
        val offer: ItemPack get() = itemPack
        var item: ItemType
            get() = itemType
            set(value) { itemType = value }
        var count: Int
            get() = offsetX
            set(value) { offsetX = value }
        var price: Int
            get() = offsetY
            set(value) { offsetY = value }
        val countText: TextLabel2 get() = leftLabel
        val priceText: TextLabel2 get() = rightLabel
    }
    /**
     * Declaration order fixes each pack's panel position, since packPanels is built by index over
     * values().
     */
    enum class ItemPack(
        val rewardType: RewardType
    ) {
        S(RewardType.STAR),
        A(RewardType.JEWEL),
        B(RewardType.JEWEL),
        C(RewardType.JEWEL);

        /**
         * The sprites are read from Assets.common once, when this enum is first used.
         */
        enum class RewardType( val sprite: Texture2) {
            JEWEL(Assets.common.jewel), STAR(Assets.common.star)
        }

        /** What the pack is paid in (its sprite is drawn beside the price). */
        val currency: RewardType get() = rewardType
    }
}

/** The item's name, the item shop's title. */
val ItemType.titleRes: Int
    get() = when (this) {
        // A when over the enum used as a value must cover every constant, so adding an ItemType
        // fails to compile until it is listed here.
        ItemType.AUTO_PENCILMARK -> R.string.app_item_auto_pencilmark
        ItemType.CHECK_MISTAKE -> R.string.app_item_check_mistake
        ItemType.MARKER -> R.string.app_item_marker
        ItemType.TECHNIQUE_HINT -> R.string.app_item_technique_hint
        // Only the four sold types have a title; calling this on NO or YES throws.
        ItemType.NO, ItemType.YES -> throw IllegalArgumentException("$this is not sold")
    }
