package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.locale.AppLanguage
import app.property.ItemType
import app.sprites.Assets
import app.text.HAlign
import app.text.TextAlign
import app.text.TextLabel
import app.text.TextLabel2
import app.text.VAlign
import app.widget.SideLengthWidget
import com.talderix.easysudokudiagonal.R
import javax.microedition.khronos.opengles.GL10

/**
 * The dialog that tells what a purchase or reward brought (jewels, lives, stars or an ad stop).
 * The message appears at once; the OK button shows when the opening effect has run.
 */
class Toaster(
    context: Context,
    typeface: Typeface,
    fontheight: Float,
    lang: AppLanguage,
    viewWidth: Int,
    viewHeight: Int
) : GlButtonRenderer(context, viewWidth, viewHeight, 1280f, 1920f, 0.93f, 20f, 120f, Assets.common) {

    /** The store products (ShopProduct names the one each SKU buys). */
    enum class Product { REMOVE_ADS, JEWEL_A, JEWEL_B, JEWEL_C, JEWEL_D }

    /** What a purchase or reward brought; count is the amount (hours for STOP_ADS). */
    enum class PurchasedItem(private val messageRes: Int) {
        STOP_ADS(R.string.app_ads_stopped),
        LIFE(R.string.app_got_lives),
        STAR(R.string.app_got_stars),
        JEWEL(R.string.app_got_jewels),
        AUTO_PENCILMARK(R.string.app_got_auto_pencilmarks),
        CHECK_MISTAKE(R.string.app_got_mistake_checks),
        MARKER(R.string.app_got_markers),
        TECHNIQUE_HINT(R.string.app_got_technique_hints);

        fun getMessage(context: Context, count: Int): String = context.getString(messageRes, count)

        fun message(context: Context, count: Int): String = getMessage(context, count)
    }

    var purchasedItem = PurchasedItem.JEWEL

    /** Picks the side the message slides in from (0 to 44). */
    var randomIndex = 0

    /** Frames the opening effect has run. */
    var frame = 0
    var animating = false

    /** Frames since the OK button appeared. */
    var count = 0

    val messageText: TextLabel
    private val okLabel: TextLabel2
    val okButton: SideLengthWidget

    init {
        val textHeight = fontheight * 0.8f
        messageText = createTextItem("", textHeight, typeface, lang.localeInfo, TextAlign.CENTER, 1280f - 320f, 1.5f)
        okLabel = createSimpleLabel(getStringRes(R.string.app_ok), textHeight, typeface)
        okButton = SideLengthWidget(640f, 340f, 1040f, 200f)
        super.addButton(okButton)
    }

    override fun drawFrame(gl: GL10) {
        super.drawFrame(gl)
        synchronized(this) {
            if (animating) {
                frame++
                if (frame >= EFFECT_FRAMES) {
                    animating = false
                    okButton.visible = true
                }
            } else if (okButton.visible) {
                count++
            }
        }

        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        // The message slides in during the effect, from the left for an even randomIndex and from
        // the right for an odd one, fading in as it comes.
        val progress = if (frame < EFFECT_FRAMES) frame.toFloat() / EFFECT_FRAMES else 1f
        val from = if (randomIndex % 2 == 0) -640f else 640f
        drawAlbStringScaled(gl, messageText, 640f + from * (1f - progress), 1100f, HAlign.CENTER, VAlign.TOP, 0f,
            progress, progress, progress, progress)
        if (okButton.visible) {
            drawButton(gl, okButton)
            drawStringOnButton(gl, okLabel, okButton, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        }
        gl.glDisable(GL10.GL_BLEND)
    }

    /** Back answers like OK once OK shows, and is always consumed. */
    override fun onBackPressed(): Boolean {
        if (okButton.visible) onButtonClick(okButton)
        return true
    }

    override fun release() {
        messageText.release()
        okLabel.release()
    }

    companion object {
        private const val EFFECT_FRAMES = 45
    }
}

/** What buying this game item in the item shop brought, for the success dialog. */
val ItemType.purchasedItem: Toaster.PurchasedItem
    get() = when (this) {
        ItemType.AUTO_PENCILMARK -> Toaster.PurchasedItem.AUTO_PENCILMARK
        ItemType.CHECK_MISTAKE -> Toaster.PurchasedItem.CHECK_MISTAKE
        ItemType.MARKER -> Toaster.PurchasedItem.MARKER
        ItemType.TECHNIQUE_HINT -> Toaster.PurchasedItem.TECHNIQUE_HINT
        ItemType.NO, ItemType.YES -> throw IllegalArgumentException("$this is not sold")
    }
