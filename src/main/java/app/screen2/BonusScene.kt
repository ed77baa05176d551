/*
 * Draws the free-jewels panel: a title beside a sparkling jewel, a close button and three stacked
 * offers (login bonus, rewarded ad, survey). Each drawFrame call checks two waits against the
 * system clock: the login bonus counts down 24 hours from lastFreeTime, read under the shared
 * timerLock, and the ad offer counts down six minutes from the stored reward jewel time while the
 * "see ads" label is hidden. When the ad wait ends, drawFrame itself shows the label again and
 * zeroes and saves the reward jewel count. Sparkles go into a shared particle buffer at a
 * frame-count pace and are drawn last.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import valvabex.AdsRewardJewelPrefs
import valvabex.JewelRewardState
import app.collections.AppUtil
import app.font.FontPreset
import app.locale.AppLanguage
import app.particle.Particle
import app.render.ParticleBuffers
import app.sprites.Assets
import app.text.HAlign
import app.text.TextAlign
import app.text.VAlign
import animation.Easing
import app.widget.SideLengthWidget
import app.widget.SizeMode
import app.dialog.AbstractDialog as LayoutSettings
import app.graphics.GlTextureRenderer.NumericAlign
import render.config.SizeHolder
import com.talderix.easysudoku.core.Game
import com.talderix.easysudokudiagonal.R
import java.util.Locale
import javax.microedition.khronos.opengles.GL10

class BonusScene(
    context: Context,
    typeface: Typeface,
    commonLabelSize: Float,
    appLanguage: AppLanguage,
    val numericType: FontPreset,
    screenWidth: Int,
    screenHeight: Int
) : GlButtonRenderer(
    context,
    screenWidth,
    screenHeight,
    1280f,
    1920f,
    0.93f,
    0f,
    100f,
    *arrayOf(Assets.common)
) {

    /**
     * Epoch milliseconds compared with System.currentTimeMillis in drawFrame; at 0 the 24-hour
     * wait has long passed, so the login bonus shows as ready.
     */
    var lastFreeTime: Long = 0L

    /** The parts under the names the dialog screen uses. */
    var lastLoginBonusTime: Long
        get() = lastFreeTime
        set(value) { lastFreeTime = value }
    val loginBonusButton: SideLengthWidget get() = bonusButton
    val seeAdsButton: SideLengthWidget get() = adButton
    /** Set when the dialog was opened from the game screen. */
    var fromGame = false

    /**
     * The rewarded-ad state under the name the dialog screen uses: enabled while another ad jewel
     * may be earned. It is the "see ads" label's visibility, which drawFrame reads: while it is
     * off the panel counts down the wait, then resets the count and shows the label again.
     */
    val adsButtonState = AdsButtonState()

    /**
     * Inner so that enabled reads and writes this scene's seeAdsLabel directly; it stores no flag
     * of its own.
     */
    inner class AdsButtonState {
        var enabled: Boolean
            get() = seeAdsLabel.visible
            set(value) { seeAdsLabel.visible = value }
    }

    /**
     * Incremented once at the end of each drawFrame; both sparkle spawns fire when it is a
     * multiple of SizeHolder.sizes.scaleValue(25), so frame 0 spawns at both points.
     */
    var frameCount5 = 0

    // some languages get a smaller title
    val freeJewelsLabel = createTextItem(
        getStringRes(R.string.app_free_jewels), commonLabelSize * when (appLanguage.ordinal) {
            // Chosen by enum ordinal, so reordering AppLanguage's constants changes which
            // languages get the 0.9 size.
            1, 6, 11, 14, 15 -> 0.9f
            else -> 1f
        }, typeface,
        appLanguage.localeInfo, TextAlign.CENTER, 720f, 0.9f
    )

    val seeAdsLabel = createSimpleLabel(getStringRes(R.string.app_see_ads), commonLabelSize * 0.45f, typeface)
    /**
     * These counts and the range are formatted once at construction with the default locale and
     * never change afterwards.
     */
    val adCountLabel = createSimpleLabel(String.format(Locale.getDefault(), "%d", 2), commonLabelSize * 0.9f, typeface)
    val surveyLabel = createSimpleLabel(getStringRes(R.string.app_survey), commonLabelSize * 0.45f, typeface)
    val surveyRangeLabel = createSimpleLabel(String.format(Locale.getDefault(), getStringRes(R.string.app_from_to), 2, 1000), commonLabelSize * 0.9f, typeface)
    val bonusCountLabel = createSimpleLabel(String.format(Locale.getDefault(), "%d", 5), commonLabelSize * 0.9f, typeface)
    val loginBonusLabel = createTextItem(
        getStringRes(R.string.app_login_bonus), commonLabelSize * 0.65f, typeface,
        appLanguage.localeInfo, TextAlign.CENTER, 520f, 0.8f
    )

    val closeButton = SideLengthWidget(1140f, 1680f, SizeMode.HEIGHT, 200f, arrayOf(Assets.common.cross)).apply { scale = 0.8f }

    // buttons stacked downwards, 360 apart
    val bonusButton = SideLengthWidget(640f, (1 * 60f + 2 * 300f) / 2f + 960f, 1040f, 300f, arrayOf())
    val adButton = SideLengthWidget(640f, (1 * 60f + 2 * 300f) / 2f + 960f - 360f, 1040f, 300f, arrayOf())
    val surveyButton = SideLengthWidget(640f, (1 * 60f + 2 * 300f) / 2f + 960f - 360f - 360f, 1040f, 300f, arrayOf())

    /**
     * Registered with the base renderer so the close button and the three offers take part in its
     * button handling.
     */
    init {
        addButton(closeButton)
        addButton(bonusButton)
        addButton(adButton)
        addButton(surveyButton)
    }

    override fun drawFrame(gl: GL10) {
        super.drawFrame(gl)
        gl.glEnable(GL10.GL_BLEND)
        // Premultiplied-alpha blending, enabled only after super.drawFrame and disabled again at
        // the end of this method.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        val common = Assets.common
        val textureId = common.textureId
        // The jewel sits at the same point (140, 1680) that the first sparkle spawn below uses as
        // its centre.
        drawTexture2(gl, 140f, 1680f, 160f, 160f, textureId, common.jewel, 1f, 1f, 1f, 1f)
        drawAlbString(gl, freeJewelsLabel, 640f, 1680f, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        if (frameCount5 % SizeHolder.sizes.scaleValue(25) == 0) {
            spawnSparkles(140f, 1680f, 80)
        }

        drawButtonTextures(gl, closeButton, 1f, 0.2f, 0.2f, textureId, 0, 0.7f)

        drawButton(gl, bonusButton)
        // The block's last expression becomes the icon alpha: 0.55 dims the icon while waiting, 1
        // while the bonus can be taken.
        val bonusAlpha: Float = synchronized(timerLock) {
            // time left until the next login bonus
            val remaining = 1000L * 60 * 60 * 24 - (System.currentTimeMillis() - lastFreeTime)
            if (remaining > 0L) {
                drawButtonString(gl, bonusButton, 80f, 0f, 96f, 96f, numericType.regular, 1000 + remaining, NumericAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
                0.55f
            } else {
                // Ready state: the label and bonus count replace the countdown.
                drawAlbStringOnButton(gl, loginBonusLabel, bonusButton, 80f + 80f, 0f, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
                drawStringOnButtonFlipped(gl, bonusCountLabel, bonusButton, -80f - 100f, 0f, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
                1f
            }
        }
        drawButtonTexture(gl, bonusButton, -80f - 260f, 0f, 160f, 160f, textureId, common.loginBonusIcon, bonusAlpha, bonusAlpha, bonusAlpha, 1f)

        drawButton(gl, adButton)
        drawButtonTexture(gl, adButton, -80f - 260f, 0f, 160f, 160f, textureId, common.jewel, 1f, 1f, 1f, 1f)
        drawStringOnButtonFlipped(gl, adCountLabel, adButton, 0f, 0f, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        val adReady: Boolean

        // The label's visibility doubles as the ad state that adsButtonState exposes.
        if (seeAdsLabel.visible) {
            adReady = true
            drawStringOnButtonFlipped(gl, seeAdsLabel, adButton, 80f + 260f, 55f, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        } else {
            // time left until the next ad may be watched
            val remaining = 1000L * 60 * 6 - (System.currentTimeMillis() - JewelRewardState.getInstance(context).rewardJewelTime)
            if (remaining <= 0L) {
                // Ending the wait here makes the next frame take the ready branch; the count is
                // reset and stored under the "RJC" key in the same step.
                seeAdsLabel.visible = true
                JewelRewardState.getInstance(context).let {
                    it.rewardJewelCount = 0
                    AdsRewardJewelPrefs.getInstance(it.context).saveInt("RJC", it.rewardJewelCount)
                }
            } else {
                val button = adButton
                val font = numericType.small
                val value = 1000 + remaining
                // Places the countdown by hand with the button's press offset, scale, mirroring
                // and fade, as a per-button draw would.
                val pressOffset = buttonPressOffset(button)
                val brightness = Game.settings.brightness * 1f
                // mirrored layouts draw on the other side of the button
                val offsetX = if (LayoutSettings.isFlipped) -340f else 340f
                if (button.visible) {
                    // Mirrored layouts reflect the centre across virtualWidth only for mirrorable
                    // buttons; with a width of 1280 a centre of 640 stays at 640.
                    val centerX = if (LayoutSettings.isFlipped && button.mirrorable) virtualWidth - button.centerX else button.centerX
                    val scaleX = button.scaleX()
                    val scaleY = button.scaleY()
                    val y = (pressOffset + 65f) * scaleY + button.centerY
                    // One factor drives red, green and blue alike, so the digits dim with the
                    // button's colour factor, fade and the brightness setting.
                    val color = button.colorFactor * button.fade * brightness
                    drawNumberString(gl, offsetX * scaleX + centerX, y, scaleX * 64f, scaleY * 64f, font, value, NumericAlign.CENTER, 0f, color, color, color, 1f)
                }
            }
            adReady = false
        }

        // Without an available ad the icon is drawn at 0.7 alpha and a reddish cross is laid over
        // it.
        drawButtonTexture(gl, adButton, 80f + 260f, -35f, 160f, 160f, textureId, common.adIcon, 1f, 1f, 1f, if (adReady) 1f else 0.7f)
        if (!adReady) drawButtonTexture(gl, adButton, 80f + 260f, -35f, 88f, 88f, textureId, common.cross, 1f, 0.45f, 0.45f, 1f)

        drawButton(gl, surveyButton)
        drawButtonTexture(gl, surveyButton, -80f - 260f, 0f, 160f, 160f, textureId, common.jewel, 1f, 1f, 1f, 1f)
        drawStringOnButtonFlipped(gl, surveyRangeLabel, surveyButton, 0f, 0f, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        drawStringOnButtonFlipped(gl, surveyLabel, surveyButton, 80f + 260f, 70f, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        drawButtonTexture(gl, surveyButton, 80f + 260f, -35f, 168f, 168f, textureId, common.surveyIcon, 1f, 1f, 1f, 1f)

        if (frameCount5 % SizeHolder.sizes.scaleValue(25) == 0) {
            // Centre matches the jewel icon's -340 offset on the ad button, raised by 20, with a
            // wider spread of 100.
            spawnSparkles(adButton.centerX - 80f - 260f, adButton.centerY + 20, 100)
        }

        // Drawn after every panel so sparkles from both spawn points appear on top.
        drawParticles(gl, ParticleBuffers.secondaryParticles, Assets.particles.textureId, 1f)
        frameCount5++

        gl.glDisable(GL10.GL_BLEND)
    }

    /**
     * Each call adds one particle: start within plus or minus radius / 2 of (x, y), angle 15 to
     * 44, dy in [1, 1.01), dx in [-6, 6), scale 0.3 to 0.8 and a life of 40 to 59 frames.
     */
    fun spawnSparkles(x: Float, y: Float, radius: Int) {
        with(AppUtil) {
            val startX = (random.nextFloat() - 0.5f) * radius + x
            val startY = (random.nextFloat() - 0.5f) * radius + y
            val angle = (random.nextInt(30) + 15).toFloat()
            val dy = random.nextFloat() / 100f + 1
            val dx = (random.nextFloat() - 0.5f) * 12
            val scale = random.nextInt(6) / 10f + 0.3f
            val lifeFrames = random.nextInt(20) + 40
            Particle.spawn(
                ParticleBuffers.secondaryParticles, Assets.particles.sparkle.pick(),
                startX, startY, angle, Easing.ZERO, Easing.ZERO, 0f, 0f, dy, 10, 0f, dx,
                Easing.OUT_CUBIC, Easing.OUT_CUBIC, 1f, 1f, 1f, scale, 0, lifeFrames
            )
        }
    }

    /**
     * Back behaves like tapping the close button; returning true marks the event as handled.
     */
    override fun onBackPressed(): Boolean {
        onButtonClick(closeButton)
        return true
    }

    /**
     * Frees the seven text labels this scene created.
     */
    override fun release() {
        freeJewelsLabel.release()
        seeAdsLabel.release()
        adCountLabel.release()
        surveyLabel.release()
        surveyRangeLabel.release()
        bonusCountLabel.release()
        loginBonusLabel.release()
    }

    companion object {
        /**
         * One lock object shared by every BonusScene instance, held while drawFrame reads
         * lastFreeTime.
         */
        val timerLock = Any()

        /** timerLock under the name the dialog screen uses. */
        val LOCK: Any get() = timerLock
    }
}
