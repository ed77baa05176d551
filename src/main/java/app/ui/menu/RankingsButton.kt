/*
 * A menu button that draws the rankings icon and its localized label, both tinted by alpha and
 * faded by the state machine's alpha. MenuButton.drawBody computes iconSize, iconY and labelY
 * before calling drawContent.
 */
package app.ui.menu

import android.content.Context
import android.graphics.Typeface
import app.graphics.GlTextureRenderer
import app.locale.AppLanguage
import app.sprites.Assets
import com.talderix.easysudokudiagonal.R
import javax.microedition.khronos.opengles.GL10
import app.text.HAlign
import app.text.TextAlign
import app.text.TextLabel
import app.text.VAlign

class RankingsButton(
    context: Context,
    typeface: Typeface,
    lang: AppLanguage?,
    screenWidth: Int,
    screenHeight: Int,
    buttonWidth: Float,
    buttonHeight: Float,
    leftW: Float,
    leftH: Float
) : MenuButton(context, lang, screenWidth, screenHeight, buttonWidth, buttonHeight, leftW, leftH) {

    /**
     * Sized from leftW, the slot MenuPanel fills with the button width.
     */
    val rankingsLabel: TextLabel =
        TextLabel(
            getStringRes(R.string.app_show_rankings),
            leftW * 0.1f,
            typeface,
            lang!!.localeInfo,
            TextAlign.CENTER,
            leftW * 0.8f,
            0.8f
        )
    override fun release() { super.release(); rankingsLabel.release() }

    @Synchronized
    public override fun drawContent(
        gl: GL10,
        centerX: Float,
        centerY: Float,
        width: Float,
        height: Float,
        iconSize: Float,
        iconY: Float,
        labelY: Float,
        alpha: Float
    ) {
        // The icon is a square of iconSize at iconY, drawn from texture id 0.
        GlTextureRenderer.drawTextureCentered(
            gl, centerX, iconY, iconSize, iconSize,
            getTextureId(0),
            Assets.instance.common.rankingsIcon,
            alpha, alpha, alpha, stateMachine.alpha
        )
        // Label centred horizontally and vertically on centerX and labelY.
        rankingsLabel.draw(
            gl, centerX, labelY, 1.0f, 1.0f,
            0.0f, HAlign.CENTER, VAlign.CENTER,
            alpha, alpha, alpha, stateMachine.alpha
        )
    }
}
