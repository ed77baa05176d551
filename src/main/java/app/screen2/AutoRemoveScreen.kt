/*
 * Shows a dialog, hidden when built, that asks whether to remove pending candidates automatically.
 * It has a checkbox row for asking again and remove and keep buttons. The alias properties read
 * and write the same backing fields and widgets, so the dialog screen and this class share one set
 * of state. drawFrame only reads autoRemovePref, which picks the checkbox icon on every frame.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.locale.AppLanguage
import app.screen.FontSettings
import app.sprites.Assets
import app.text.HAlign
import app.text.TextAlign
import app.text.TextLabel
import app.text.TextLabel2
import app.text.VAlign
import app.widget.SideLengthWidget
import com.talderix.easysudokudiagonal.R
import javax.microedition.khronos.opengles.GL10

class AutoRemoveScreen(
    context: Context,
    typeface: Typeface,
    baseTextSize: Float,
    lang: AppLanguage,
    screenWidth: Int,
    screenHeight: Int
) : GlButtonRenderer(context, screenWidth, screenHeight, 1280f, 1920f, 0.93f, 0f, 100f, Assets.common) {

    val explainText: TextLabel = createTextItem(getStringRes(R.string.app_auto_pending_remove_explain), baseTextSize * 0.65f, typeface, lang.localeInfo, TextAlign.LEFT, 1000f, 1f)
    val nextExplainText: TextLabel = createTextItem(getStringRes(R.string.app_ask_next_explain), baseTextSize * 0.65f, typeface, lang.localeInfo, TextAlign.LEFT, 800f, 0.9f)
    val removeText: TextLabel2 = createSimpleLabel(getStringRes(R.string.app_auto_pending_remove), baseTextSize * 0.8f, typeface)
    val keepText: TextLabel2 = createSimpleLabel(getStringRes(R.string.app_do_not_auto_pending_remove), baseTextSize * 0.8f, typeface)
    /**
     * The three full-width rows are 200 high and sit at y 800, 560 and 320, 240 apart.
     */
    val toggleButton: SideLengthWidget = SideLengthWidget(640f, 640f + 160f, 1040f, 200f)
    val removeButton: SideLengthWidget = SideLengthWidget(640f, 640f - 80f, 1040f, 200f)
    val keepButton: SideLengthWidget = SideLengthWidget(640f, 640f - 320f, 1040f, 200f)
    /**
     * Starts from the stored preference. If nothing is stored under the key, it starts as true.
     * The value is exposed as askAgain.
     */
    var autoRemovePref: Boolean = FontSettings.get(context).getBoolean("PrKD", true)
    /**
     * Starts as true on each construction and is exposed as accepted.
     */
    var autoRemoveEnabled: Boolean = true
    /**
     * These are the backing fields for cellX and cellY. This class only stores them and never
     * reads them when drawing.
     */
    var animationTickX: Int = 0
    var animationTickY: Int = 0

    /** The parts under the names the dialog screen uses. */
    var askAgain: Boolean
        get() = autoRemovePref
        set(value) { autoRemovePref = value }
    /**
     * The aliases return the very same widget objects. A click check against yesButton therefore
     * matches removeButton.
     */
    val askAgainButton: SideLengthWidget get() = toggleButton
    val yesButton: SideLengthWidget get() = removeButton
    val noButton: SideLengthWidget get() = keepButton
    var accepted: Boolean
        get() = autoRemoveEnabled
        set(value) { autoRemoveEnabled = value }

    /** The cell whose peers lose the candidate, stored while the question is open. */
    var cellX: Int
        get() = animationTickX
        set(value) { animationTickX = value }
    var cellY: Int
        get() = animationTickY
        set(value) { animationTickY = value }

    init {
        hidden = true
        // Buttons are registered in top-to-bottom row order.
        addButton(toggleButton)
        addButton(removeButton)
        addButton(keepButton)
    }

    override fun drawFrame(gl: GL10) {
        super.drawFrame(gl)
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        val commonTex = Assets.common
        val accentColor = commonTex.accentColor

        // A 380-wide accent circle at y 1520 heads the dialog, above the explanation text at y
        // 1180.
        drawTextureAt(gl, 640f, 640f + 880f, 380f, 380f, accentColor, commonTex.circleTexture, 1f, 1f, 1f, 1f)
        drawAlbStringScaled(gl, explainText, 640f, 640f + 540f, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        // The icon is chosen from autoRemovePref each frame, so a changed value shows on the next
        // draw. The icon sits 420 left of the row centre, and the label starts at 320 left of it,
        // just past the icon.
        drawButtonTexture(gl, toggleButton, -420f, 0f, 120.00001f, 120.00001f, accentColor,
            if (autoRemovePref) commonTex.checkedIcon else commonTex.uncheckedIcon, 1f, 1f, 1f, 1f)
        drawButtonString(gl, nextExplainText, toggleButton, -320f, 0f, HAlign.START, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        drawButton(gl, removeButton)
        drawStringOnButton(gl, removeText, removeButton, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        drawButton(gl, keepButton)
        drawStringOnButton(gl, keepText, keepButton, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        // Turning blending off here leaves GL without blending for whatever is drawn next.
        gl.glDisable(GL10.GL_BLEND)
    }

    /**
     * Frees the four labels; the buttons are not touched.
     */
    override fun release() {
        explainText.release()
        nextExplainText.release()
        removeText.release()
        keepText.release()
    }
}
