/*
 * Draws a yes/no confirmation dialog on the GL button renderer: a message, an ask-again checkbox
 * row and two stacked buttons, starting hidden. Choice ties the checkbox to a flag that each enum
 * constant takes from the app options and can write back through save. The screen keeps one
 * current Choice and draws the tick from that constant's enabled. The pending flag and the alias
 * properties expose the result and the parts under a second set of names, and both sets read the
 * same fields.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.locale.AppLanguage
import app.screen.App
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

class ConfirmScreen (context: Context, typeface: Typeface, baseTextSize: Float, lang: AppLanguage, factor: Int, playPass: Int) : GlButtonRenderer(context, factor, playPass, 1280f, 1920f, 0.93f, Assets.common) {
    /**
     * Enum constants are single shared instances, so enabled is global state: changing it through
     * one screen changes it for every user of that constant. Its starting value is read from the
     * options once, when the enum class is first initialised.
     */
    enum class Choice(var enabled: Boolean) {
        /**
         * save stores this constant's current enabled under its own FontSettings key; ask and
         * enabled read and write this same value.
         */
        CRBE(App.appConfig.current().options().crbeFlag.value) { override fun save(context: Context) { FontSettings.from(context).putBoolean("PrK1_Q", enabled) } },
        OTHER(App.appConfig.current().options().otherFlag.value) { override fun save(context: Context) { FontSettings.from(context).putBoolean("PrK1_P", enabled) } }
        ;
        abstract fun save(context: Context)

        /** Whether the question is asked again next time (the dialog screen's name for enabled). */
        var ask: Boolean
            get() = enabled
            set(value) { enabled = value }
    }

    override fun release() {
        messageLabel.release()
        explainLabel.release()
        okLabel.release()
        cancelLabel.release()
    }

    override fun drawFrame (gl: GL10) {
        super.drawFrame(gl)
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        // The message is pinned by its top edge at y 1820, and x 640 is the middle of the 1280
        // width passed to the base constructor.
        drawAlbStringScaled(gl, messageLabel, 640f, 1820f, HAlign.CENTER, VAlign.TOP, 0f, 1f, 1f, 1f, 1f)

        var assets2 = Assets.common

        // The icon sits 420 left of the row's centre, and the label starts 320 left of it, so the
        // text begins 100 to the right of the icon's centre.
        drawButtonTexture(gl, choiceButton, -420f, 0f, 120.00001f, 120.00001f, assets2.tintColor, when (choice.enabled) { true -> assets2.checkedIcon else -> assets2.uncheckedIcon }, 1f, 1f, 1f, 1f)

        drawButtonString(gl, explainLabel, choiceButton,  -320f, 0f, HAlign.START, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        drawButton(gl, okButton)
        drawStringOnButton(gl, okLabel, okButton, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        drawButton(gl, cancelButton)
        drawStringOnButton(gl, cancelLabel, cancelButton, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        gl.glDisable(GL10.GL_BLEND)
    }
    val messageLabel: TextLabel
    val explainLabel: TextLabel
    val okLabel: TextLabel2
    val cancelLabel: TextLabel2
    val choiceButton: SideLengthWidget
    val okButton: SideLengthWidget
    val cancelButton: SideLengthWidget
    var choice: Choice
    var pending = false

    /** The parts under the names the dialog screen uses. */
    val messageText: TextLabel get() = messageLabel
    val askAgainButton: SideLengthWidget get() = choiceButton
    val yesButton: SideLengthWidget get() = okButton
    val noButton: SideLengthWidget get() = cancelButton
    var askNextMode: Choice
        get() = choice
        set(value) { choice = value }

    /** Yes (true) or No (false), read when the dialog has closed. */
    var accepted: Boolean
        get() = pending
        set(value) { pending = value }

    init {
        messageLabel = createTextLabel("", baseTextSize * 0.65f, typeface, lang.localeInfo, TextAlign.LEFT, 1000f, 0.9f)
        explainLabel = createTextLabel(getString(R.string.app_ask_next_explain), baseTextSize * 0.65f, typeface, lang.localeInfo, TextAlign.LEFT, 800f, 0.9f)
        okLabel = createLabel(getString(R.string.app_ok), baseTextSize * 0.8f, typeface)
        cancelLabel = createLabel(getString(R.string.app_cancel), baseTextSize * 0.8f, typeface)
        // Starts on OTHER, so the checkbox shows otherFlag's value until choice or askNextMode is
        // set.
        choice = Choice.OTHER

        hidden = true

        // The rows are 200 high with centres 240 apart (700, 460, 220), which leaves a 40 gap
        // between them.
        choiceButton = SideLengthWidget(640f, 700f, 1040f, 200f)
        okButton = SideLengthWidget(640f, 460f, 1040f, 200f)
        cancelButton = SideLengthWidget(640f, 220f, 1040f, 200f)

        addWidget(choiceButton)
        addWidget(okButton)
        addWidget(cancelButton)
    }
}
