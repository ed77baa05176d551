/*
 * Shows a pencil-mark notice with a show-again checkbox and an OK button, starting hidden. The
 * checkbox state pencilMarksOn is read from FontSettings when the screen is built and defaults to
 * true. drawFrame picks the ticked or empty icon from it on every frame. showAgain and
 * showAgainButton expose the same field and widget under the names the dialog screen uses.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.locale.AppLanguage
import app.screen.FontSettings
import app.sprites.Assets
import app.text.HAlign
import app.text.TextAlign
import app.text.VAlign
import app.widget.SideLengthWidget
import com.talderix.easysudokudiagonal.R
import javax.microedition.khronos.opengles.GL10

class PencilMarkScreen (context: Context, typeface: Typeface, baseTextSize: Float, lang: AppLanguage, factor: Int, playPass: Int) : GlButtonRenderer(context, factor, playPass, 1280f, 1920f, 0.93f, 0f, 60f, Assets.common) {

    override fun release() {
        titleLabel.release()
        explainLabel.release()
        okLabel.release()
    }

    override fun drawFrame (gl: GL10) {
        super.drawFrame(gl)
        gl.glEnable(GL10.GL_BLEND)
        // Source factor GL_ONE expects colours already multiplied by alpha. Blending is switched
        // off again at the end of the frame, so later drawing is not blended.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        drawAlbStringScaled(gl, titleLabel, 640f, 1680f, HAlign.CENTER, VAlign.TOP, 0f, 1f, 1f, 1f, 1f)

        var assets2 = Assets.common

        drawButtonTexture(gl, toggleButton, -420f, 0f, 120.00001f, 120.00001f, assets2.tintColor, when (pencilMarksOn) { true -> assets2.checkedIcon else -> assets2.uncheckedIcon }, 1f, 1f, 1f, 1f)
        drawButtonString(gl, explainLabel, toggleButton, -320f, 0f, HAlign.START, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        drawButton(gl, okButton)
        drawStringOnButton(gl, okLabel, okButton, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        gl.glDisable(GL10.GL_BLEND)
    }

    val titleLabel = createTextLabel(getString(R.string.app_es_pencilmark_explain), baseTextSize * 0.65f, typeface, lang.localeInfo, TextAlign.LEFT, 1000f, 1.0f)
    val explainLabel = createTextLabel(getString(R.string.app_ask_next_explain), baseTextSize * 0.65f, typeface, lang.localeInfo, TextAlign.LEFT, 800f, 0.9f)
    val okLabel = createLabel(getString(R.string.app_ok), baseTextSize * 0.8f, typeface)
    var pencilMarksOn: Boolean = FontSettings.from(context).getBoolean("PrK1_O", true)

    /**
     * These use the same 1040 by 200 rows as the other dialogs, with centres 260 apart, so a gap
     * of 60 is left between them.
     */
    val toggleButton = SideLengthWidget(640f, 540f, 1040f, 200f)
    val okButton = SideLengthWidget(640f, 280f, 1040f, 200f)

    /** The parts under the names the dialog screen uses for this notice. */
    var showAgain: Boolean
        get() = pencilMarksOn
        set(value) { pencilMarksOn = value }
    val showAgainButton: SideLengthWidget get() = toggleButton

    /**
     * Property initialisers above run first, in declaration order, so both widgets already exist
     * when they are added here.
     */
    init {
        addWidget(toggleButton)
        addWidget(okButton)
        hidden = true
    }
}
