/*
 * A menu button for stopping ads. While a stop period is running it shows the icon on the left and
 * a countdown on the right, drawn in the numericType preset's regular face; otherwise it shows a
 * single slightly larger icon. The localized label is drawn in both cases, and the remaining time
 * is read from the current app property on every draw.
 */
package app.ui.menu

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
import app.text.TextAlign
import app.text.TextLabel
import app.text.VAlign

class StopAdsButton(
    context: Context,
    typeface: Typeface,
    val numericType: FontPreset,
    lang: AppLanguage?,
    screenWidth: Int,
    screenHeight: Int,
    buttonWidth: Float,
    buttonHeight: Float,
    leftW: Float,
    leftH: Float
) : MenuButton(context, lang, screenWidth, screenHeight, buttonWidth, buttonHeight, leftW, leftH) {

    val label: TextLabel = TextLabel(
        getStringRes(R.string.app_stop_ads),
        leftW * 0.1f,
        typeface,
        lang!!.localeInfo,
        TextAlign.CENTER,
        leftW * 0.8f,
        0.8f
    )
    override fun release() { super.release(); label.release() }
    public override fun drawContent(
        gl: GL10,
        bodyX: Float,
        bodyY: Float,
        bodyWidth: Float,
        bodyHeight: Float,
        iconSize: Float,
        iconY: Float,
        labelY: Float,
        alpha: Float
    ) {
        // Countdown digits are 60 percent of the icon size.
        val timeSize = iconSize * 0.6f
        // Stays 0 unless ads are stopped, so the countdown is skipped.
        var adsPlaybackTime: Long = 0
        val app = App.instance
        if (app.current().property().adsStopped) {
            adsPlaybackTime = app.current().property()
                .adsStopEndTime - System.currentTimeMillis()
        }

        // Only a positive remainder shows the countdown. An end time 90,000 ms away passes 90000
        // to drawHoursMinutesSeconds, while a past end time goes negative and falls to the else
        // branch.
        if (adsPlaybackTime > 0) {
            GlTextureRenderer.drawTextureCentered(
                gl, bodyX - 0.27f * bodyWidth, iconY, iconSize, iconSize,
                getTextureId(0),
                Assets.instance.common.stopAdsIcon,
                alpha, alpha, alpha, stateMachine.alpha
            )
            GlTextureRenderer.drawHoursMinutesSeconds(
                gl, bodyX + 0.37f * bodyWidth, iconY - 0.01f * bodyHeight, timeSize, timeSize,
                numericType.regular,
                adsPlaybackTime, -0.46f, false,
                GlTextureRenderer.NumericAlign.RIGHT,
                alpha, alpha, alpha, stateMachine.alpha
            )
        } else {
            // Without a countdown the icon is 5 percent larger and nudged left by 2.5 percent of
            // iconSize.
            GlTextureRenderer.drawTextureCentered(
                gl, (bodyX - 0.025f * iconSize), iconY, iconSize * 1.05f, iconSize * 1.05f,
                getTextureId(0),
                Assets.instance.common.stopAdsIcon,
                alpha, alpha, alpha, stateMachine.alpha
            )
        }

        label.draw(
            gl, bodyX, labelY, 1.0f, 1.0f,
            0.0f, HAlign.CENTER, VAlign.CENTER,
            alpha, alpha, alpha, stateMachine.alpha
        )
    }
}
