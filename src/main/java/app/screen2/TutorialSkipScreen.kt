/*
 * Asks whether to skip the tutorial, showing a title, a scrollable explanation box, a
 * remind-next-time checkbox, two stacked buttons and a close icon in the top-right. The checkbox
 * starts from a FontSettings flag that defaults to true, and drawFrame picks its icon from
 * remindEnabled on every frame. Back presses the close icon, skipButton. The two follow-up actions
 * are held in onOkAction and onCancelAction, which can also be reached as tutorialTask and
 * skipTask.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.locale.AppLanguage
import app.screen.FontSettings
import app.sprites.Assets
import app.text.HAlign
import app.text.TextAlign
import app.text.TextBox
import app.text.TextLabel
import app.text.TextLabel2
import app.text.VAlign
import app.widget.SideLengthWidget
import app.widget.SizeMode
import com.talderix.easysudokudiagonal.R
import javax.microedition.khronos.opengles.GL10

class TutorialSkipScreen (context: Context, typeface: Typeface, baseTextSize: Float, lang: AppLanguage, factor: Int, playPass: Int)  : GlButtonRenderer (context, factor, playPass, 1280f, 1920f, 0.93f, Assets.common) {

    override fun release() {
        titleLabel.release()
        explainLabel.release()
        nextLabel.release()
        skipLabel.release()
        tutorialLabel.release()
    }

    /**
     * Back acts like a tap on skipButton and is always consumed.
     */
    override fun onBackPressed (): Boolean {
        pressButton(skipButton)
        return true
    }

    override fun drawFrame (gl: GL10) {
        super.drawFrame(gl)
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        drawButtonTextures(gl, skipButton, 1f, 0.2f, 0.2f, Assets.common.tintColor, 0, 0.7f)
        drawAlbString(gl, titleLabel, 640f, 1740f, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        // The explanation is drawn from its top at explainY, the same value handed to
        // setScrollBounds, so the text position and the scroll limits stay in step.
        blindHandleAlbTouch(gl, explainLabel, 640f, explainY, HAlign.CENTER, VAlign.TOP, 0f, 1f, 1f, 1f, 1f)
        var assets2 = Assets.common
        drawButtonTexture(gl, nextButton, -420f, 0f, 120.00001f, 120.00001f, assets2.tintColor, when (remindEnabled) { true -> assets2.checkedIcon else -> assets2.uncheckedIcon }, 1f, 1f, 1f, 1f)
        drawButtonString(gl, nextLabel, nextButton, -320f, 0f, HAlign.START, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        drawButton(gl, tutorialButton)
        // Texts and buttons pair crosswise here: skipLabel is drawn on tutorialButton and
        // tutorialLabel on closeButton.
        drawStringOnButton(gl, skipLabel, tutorialButton, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        drawButton(gl, closeButton)
        drawStringOnButton(gl, tutorialLabel, closeButton, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        drawBar2(gl, 1180f, 10f, 1f, 1f, 1f, 1f)
        gl.glDisable(GL10.GL_BLEND)
    }

    val titleLabel: TextLabel
    val explainLabel: TextBox
    val nextLabel: TextLabel
    val skipLabel: TextLabel2
    val tutorialLabel: TextLabel2
    val explainY: Float
    var remindEnabled: Boolean
    val skipButton: SideLengthWidget
    val nextButton: SideLengthWidget
    val tutorialButton: SideLengthWidget
    val closeButton: SideLengthWidget
    var tick = 0

    init {
        var assets2 = Assets.common

        titleLabel = createTextLabel(getString(R.string.app_skip_tutorial_title), baseTextSize * 0.8f, typeface, lang.localeInfo, TextAlign.CENTER, 720f, 1.1f)
        explainLabel = createTextBox(getString(R.string.app_skip_tutorial_explain), baseTextSize * 0.65f, typeface, lang.localeInfo, TextAlign.LEFT, 1000f, 1.1f)
        nextLabel = createTextLabel(getString(R.string.app_ask_next_explain), baseTextSize * 0.65f, typeface, lang.localeInfo, TextAlign.LEFT, 800f, 0.9f)
        skipLabel = createLabel(getString(R.string.app_skip), baseTextSize, typeface)
        tutorialLabel = createLabel(getString(R.string.app_tutorial), baseTextSize, typeface)

        explainY = 1540f

        // Passes the box top of 1540, a span of 800 and the measured height of the wrapped
        // explanation, so how far it scrolls depends on how long the localized text is.
        setScrollBounds(explainY, 800f, measureTextBoxHeight(explainLabel))

        // Read once at construction, defaulting to true.
        remindEnabled = FontSettings.from(context).getBoolean("PrK1_M", true)

        skipButton = SideLengthWidget(1140f, 1780f, SizeMode.HEIGHT, 200f, arrayOf(assets2.buttonFrame))
        // The rows are 200 high at 660, 440 and 200, while the close icon sits top-right at 1780
        // and is drawn at 0.8 scale.
        nextButton = SideLengthWidget(640f, 660f, 1040f, 200f)
        tutorialButton = SideLengthWidget(640f, 440f, 1040f, 200f)
        closeButton = SideLengthWidget(640f, 200f, 1040f, 200f)

        skipButton.scale = 0.8f
        addWidget(skipButton)
        addWidget(nextButton)
        addWidget(tutorialButton)
        addWidget(closeButton)
    }

    /**
     * Both start null; skipTask and tutorialTask below read and write these same fields.
     */
    var onOkAction: Runnable? = null
    var onCancelAction: Runnable? = null

    /** The button that closed the dialog: 0 the close icon, 1 skip, 2 play the tutorial. */
    var tutorialState = 0

    /** What skip runs (go on to the level) and what the tutorial button runs. */
    var skipTask: Runnable?
        get() = onCancelAction
        set(value) { onCancelAction = value }
    var tutorialTask: Runnable?
        get() = onOkAction
        set(value) { onOkAction = value }
}
