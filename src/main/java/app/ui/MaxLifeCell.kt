/*
 * Draws the lives tile: an icon, then either a max-life label or the charge count with a
 * minutes-seconds timer, read from the app's recovery info on every frame. It passes no Metric to
 * ValueCell and overrides drawValue, since the base version draws nothing without one.
 */
package app.ui

import android.content.Context
import android.graphics.Typeface
import app.font.FontPreset
import app.graphics.GlTextureRenderer
import app.locale.AppLanguage
import app.screen.App
import app.sprites.Assets
import com.talderix.easysudokudiagonal.R
import javax.microedition.khronos.opengles.GL10
import app.text.HAlign
import app.text.TextLabel2

class MaxLifeCell(context: Context, face: Typeface?, numericType: FontPreset, lang: AppLanguage, bw: Int, bh: Int, x: Float, y: Float, w: Float, h: Float) : ValueCell(context, numericType, bw, bh, x, y, w, h, null) {
    val maxLifeLabel: TextLabel2

    init {
        var fontScale = 1f

        // Languages not listed keep 1; de, for example, gives a label size from regular.size ×
        // 0.42 × 0.82 × h.
        fontScale = when (lang) {
            // Czech (not offered): 0.9f
            AppLanguage.de -> 0.82f
            AppLanguage.fr -> 0.78f
            AppLanguage.it -> 0.95f
            AppLanguage.nl -> 0.95f
            // Polish (not offered): 0.9f

            AppLanguage.pt -> 0.95f
            // Romanian (not offered): 0.78f
            AppLanguage.ru -> 0.9f
            AppLanguage.es -> 0.77f
            else -> fontScale
        }

        // The label is formatted with 5, the same charge count at which drawValue switches to
        // showing it.
        maxLifeLabel = TextLabel2(getFormattedString(R.string.app_max_life, 5), GlTextureRenderer.fitTextSizeToHeight(face, numericType.regular!!.size * 0.42000002f * fontScale * h), face)
    }

    override fun drawValue(gl: GL10, x: Float, y: Float, w: Float, h: Float, corner: Float, opacity: Float) {
        val c = Assets.common
        // This is the same centred icon call as in ValueCell.drawValue, shifted by 4% of y.
        GlTextureRenderer.drawTextureCentered(gl, h, x - y * 0.04f, y, y, c.textureId, c.cornerTexture!!, opacity, opacity, opacity, stateMachine!!.alpha)

        val copy = App.instance.properties!!.getRecoveryInfo()
        val i = copy.charges
        val value = copy.time

        // With five or more charges the label replaces the count and timer
        if (i >= 5) {
            // For example, 6 charges draws the label, while 3 draws the count and the timer from
            // time.
            maxLifeLabel.draw(gl, (h + y * 0.62f + corner) / 2, x, 0f, HAlign.CENTER, opacity, opacity, opacity, stateMachine!!.alpha)
        } else {
            GlTextureRenderer.drawNumber(gl, h + y, x, w, w, numericType.regular, i, -0.46f, false, GlTextureRenderer.NumericAlign.RIGHT, false, opacity, opacity, opacity, stateMachine!!.alpha)
            GlTextureRenderer.drawMinutesSeconds(gl, corner, x - y * 0.05f, w * 0.7f, w * 0.7f, numericType.regular, value, -0.5f, true, GlTextureRenderer.NumericAlign.RIGHT, opacity, opacity, opacity, stateMachine!!.alpha)
        }
    }
}
