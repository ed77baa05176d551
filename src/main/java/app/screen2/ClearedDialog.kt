/*
 * Draws the level-cleared dialog with OpenGL and plays its star reward animation. show2, or
 * showResult, fills the labels from the cleared level, picks which star phases run from the
 * level's state, resets every animation field and the particles, and then starts a left
 * transition. After that, drawFrame draws the dialog each frame and advances the shared animFrame
 * counter, which drives the star phases, the fireworks, the sparkles and the listener callback.
 * The phases play one after another because drawFrame tests their running flags in an else-if
 * chain, and each phase reads its own later window of animFrame. fadingIn, which this class only
 * ever clears, dims the whole dialog for a fixed number of frames, and onBackPressed and
 * onPointerCancel shorten that dim instead of acting on buttons.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import animation.Easing
import app.dialog.Config
import animation.FrameDirection
import app.collections.AppUtil
import app.dialog.AbstractDialogParts
import app.gamelevel.BaseSudokuCell
import app.locale.AppLanguage
import app.particle.Particle
import app.render.ParticleBuffers
import app.sound.SoundEffect
import app.sprites.Assets
import app.housead.HouseAd
import app.widget.SideLengthWidget
import app.widget.SizeMode
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.Logging
import game.sudoku.GameKind
import java.util.Locale
import javax.microedition.khronos.opengles.GL10
import level.Level2
import logging.LogLevel
import render.config.SizeHolder
import app.text.HAlign
import app.text.TextAlign
import app.text.TextLabel
import app.text.TextLabel2
import app.text.VAlign
import texture.BitmapRes
import texture.Texture2

/**
 * Every position and size below fits the 1280 and 1920 handed to GlButtonRenderer, with x 640 as
 * the center column used by the title, the panel and the wide buttons; the common and particle
 * texture sheets are handed over too.
 */
class ClearedDialog(
    context: Context,
    typeface: Typeface,
    baseTextSize: Float,
    language: AppLanguage,
    screenWidth: Int,
    screenHeight: Int
) : GlButtonRenderer(
    context, screenWidth, screenHeight, 1280f, 1920f, 0.93f, 0f, 0f,
    *arrayOf<BitmapRes>(Assets.common, Assets.particles)
) {
    /**
     * Base text size from the constructor; show2 shrinks the title to fit 720 units but never lets
     * it grow past this.
     */
    val staticScale: Float
    val titleText: TextLabel2
    val subtitleText: TextLabel2
    val messageText: TextLabel
    val rewardText: TextLabel2
    val moreGamesText: TextLabel2
    val retryText: TextLabel2
    val nextText: TextLabel2

    val moreGamesButton: SideLengthWidget

    val primaryButton: SideLengthWidget
    val secondaryButton: SideLengthWidget
    val buttonMargin: Float
    val moreGamesX: Float
    /**
     * Level last passed to show2; here it is only printed in the show2 log line.
     */
    var gameLevel: BaseSudokuCell? = null
    /**
     * Called once per show when animFrame reaches 3.7 animation durations; when show2 leaves it
     * null, show2 also selects all five buttons.
     */
    var starAnimListener: StarAnimListener? = null

    /**
     * fadeFrame counts frames only while fadingIn is set, and drawFrame clears fadingIn once
     * fadeFrame reaches 300.
     */
    var fadingIn: Boolean = false
    var fadeFrame: Int = 0
    /**
     * Shared clock for the star phases, the final burst, the sparkles and the listener; show2
     * starts it negative, and drawFrame adds one each frame.
     */
    var animFrame: Int = 0
    /**
     * Frames per star phase, set in show2 from a scaled 54; phase n, counting from 0, owns the
     * animFrame window from n*animDuration to (n+1)*animDuration.
     */
    var animDuration: Int = 0

    /**
     * Running means the phase still has to animate; Done means its filled star is drawn in its
     * slot and sparkles.
     */
    var phase1Running: Boolean = false
    var phase1Done: Boolean = false
    /**
     * Slot where star 1 finally rests and where its empty outline is drawn; the animation moves
     * from the End values toward these.
     */
    val star1StartX: Float
    val star1StartY: Float
    val star1Height: Float
    val star1Width: Float

    /**
     * Size the moving star begins at; the End position equals the slot, so during a phase only
     * size and alpha change.
     */
    val star1EndX: Float
    val star1EndY: Float
    val star1EndWidth: Float
    val star1EndHeight: Float
    /**
     * Per-frame values written by drawFrame; an alpha of zero keeps the moving star undrawn until
     * its phase starts.
     */
    var star1X: Float = 0f
    var star1Y: Float = 0f
    var star1Width2: Float = 0f
    var star1Height2: Float = 0f
    var star1Alpha: Float = 0f

    var phase2Running: Boolean = false
    var phase2Done: Boolean = false
    /**
     * Star 2 keeps its x fixed at the slot, so it has no end x, only an end y and an end size.
     */
    val star2StartX: Float
    val star2StartY: Float
    val star2Height: Float
    val star2Width: Float

    val star2EndY: Float

    val star2EndHeight: Float
    val star2EndWidth: Float
    var star2X: Float = 0f
    var star2Y: Float = 0f
    var star2Width2: Float = 0f
    var star2Height2: Float = 0f
    var star2Alpha: Float = 0f


    /**
     * Star 3 follows the same layout as star 1, with its own slot at x 940.
     */
    var phase3Running: Boolean = false
    var phase3Done: Boolean = false
    val star3StartX: Float
    val star3StartY: Float
    val star3Width: Float
    val star3Height: Float

    val star3EndX: Float
    val star3EndY: Float
    val star3EndWidth: Float
    val star3EndHeight: Float
    var star3X: Float = 0f
    var star3Y: Float = 0f
    var phase3Width: Float = 0f
    var phase3Height: Float = 0f
    var phase3Alpha: Float = 0f
    /**
     * Set when phase 3 ends; drawFrame then replays fireworks over all three slots as animFrame
     * counts up again from 0.
     */
    var finalBurstPending: Boolean = false
    /**
     * Used as the x coordinate of the reward label in drawFrame; show2 sets it to 575.
     */
    var rewardTextY: Float = 0f
    /**
     * X of the reward icon, set by show2 from the reward label's measured width.
     */
    var rewardIconX: Float = 0f
    /**
     * Four rows of 14 string ids each. In rows 0 to 2 the first six ids appear twice each, so a
     * random column picks each of them with chance 2/14 and each of the last two with 1/14; row 3
     * gives all fourteen an equal chance.
     */
    val clearedMessageIds: Array<IntArray>

    /**
     * Top-right and top-left icon buttons; closeButton and replayButton return these same objects.
     */
    val nextButton: SideLengthWidget
    val retryButton: SideLengthWidget

    /**
     * The parts under the names the dialog screen uses: the red top-right button closes the dialog
     * (Back acts on it), the top-left one dims the dialog so the board shows (fadingIn, fadeFrame).
     */
    val closeButton: SideLengthWidget get() = nextButton
    val replayButton: SideLengthWidget get() = retryButton

    init {
        staticScale = baseTextSize
        titleText = createLabel("", baseTextSize, typeface)
        // Subtitle, message and reward use 80% of the base size; the message wraps at 1100 units
        // using the language's line-break rule.
        val smallTextSize = baseTextSize * 0.8f
        subtitleText = createLabel("", smallTextSize, typeface)
        messageText = createMultilineLabel(
            "", smallTextSize, typeface, language.lineBreak, TextAlign.CENTER, 1100f, 1.05f
        )
        rewardText = createLabel(getString(R.string.app_reward), smallTextSize, typeface)
        moreGamesText = createLabel(getString(R.string.app_more_games), baseTextSize, typeface)
        retryText = createLabel(getString(R.string.app_retry), baseTextSize, typeface)
        nextText = createLabel(getString(R.string.app_next), baseTextSize, typeface)
        buttonMargin = 20f
        // Offset of the more-games icon from the button center: half the label width plus 20 to
        // the left, so a 300-wide label gives -170.
        moreGamesX = -getLabelWidth(moreGamesText) / 2f - 20f
        // One row of message ids per rank; a random column is picked on show.
        clearedMessageIds = arrayOf(
            intArrayOf(
                R.string.app_cleared_message_0a,
                R.string.app_cleared_message_0a,
                R.string.app_cleared_message_0b,
                R.string.app_cleared_message_0b,
                R.string.app_cleared_message_0c,
                R.string.app_cleared_message_0c,
                R.string.app_cleared_message_0d,
                R.string.app_cleared_message_0d,
                R.string.app_cleared_message_0e,
                R.string.app_cleared_message_0e,
                R.string.app_cleared_message_0f,
                R.string.app_cleared_message_0f,
                R.string.app_cleared_message_0g,
                R.string.app_cleared_message_0h
            ),
            intArrayOf(
                R.string.app_cleared_message_1a,
                R.string.app_cleared_message_1a,
                R.string.app_cleared_message_1b,
                R.string.app_cleared_message_1b,
                R.string.app_cleared_message_1c,
                R.string.app_cleared_message_1c,
                R.string.app_cleared_message_1d,
                R.string.app_cleared_message_1d,
                R.string.app_cleared_message_1e,
                R.string.app_cleared_message_1e,
                R.string.app_cleared_message_1f,
                R.string.app_cleared_message_1f,
                R.string.app_cleared_message_1g,
                R.string.app_cleared_message_1h
            ),
            intArrayOf(
                R.string.app_cleared_message_2a,
                R.string.app_cleared_message_2a,
                R.string.app_cleared_message_2b,
                R.string.app_cleared_message_2b,
                R.string.app_cleared_message_2c,
                R.string.app_cleared_message_2c,
                R.string.app_cleared_message_2d,
                R.string.app_cleared_message_2d,
                R.string.app_cleared_message_2e,
                R.string.app_cleared_message_2e,
                R.string.app_cleared_message_2f,
                R.string.app_cleared_message_2f,
                R.string.app_cleared_message_2g,
                R.string.app_cleared_message_2h
            ),
            intArrayOf(
                R.string.app_cleared_message_3a,
                R.string.app_cleared_message_3b,
                R.string.app_cleared_message_3c,
                R.string.app_cleared_message_3d,
                R.string.app_cleared_message_3e,
                R.string.app_cleared_message_3f,
                R.string.app_cleared_message_3g,
                R.string.app_cleared_message_3h,
                R.string.app_cleared_message_3i,
                R.string.app_cleared_message_3j,
                R.string.app_cleared_message_3k,
                R.string.app_cleared_message_3l,
                R.string.app_cleared_message_3m,
                R.string.app_cleared_message_3n
            )
        )
        // Star slots on the panel and the larger size each star flies in from.
        star1StartX = 340f
        star1StartY = 1460f
        star1Width = 280f
        star1Height = 280f
        star1EndX = 340f
        star1EndY = 1460f
        star1EndWidth = 700f
        star1EndHeight = 700f
        star2StartX = 640f
        star2StartY = 1460f
        star2Height = 280f
        star2Width = 280f
        star2EndY = 1460f
        star2EndHeight = 700f
        star2EndWidth = 700f
        star3StartX = 940f
        star3StartY = 1460f
        star3Width = 280f
        star3Height = 280f
        star3EndX = 940f
        star3EndY = 1460f
        star3EndWidth = 700f
        star3EndHeight = 700f
        // The corner icon buttons are sized by a height of 200; the three 1040-wide buttons stack
        // down the center at y 770, 480 and 220 and have no textures, so drawFrame draws labels on
        // them.
        nextButton = SideLengthWidget(
            1140f, 1780f, SizeMode.HEIGHT, 200f, arrayOf<Texture2>(Assets.common.nextIcon)
        )
        retryButton = SideLengthWidget(
            140f, 1780f, SizeMode.HEIGHT, 200f, arrayOf<Texture2>(Assets.common.retryIcon)
        )
        moreGamesButton = SideLengthWidget(640f, 770f, 1040f, 200f, arrayOf<Texture2>())
        primaryButton = SideLengthWidget(640f, 480f, 1040f, 200f, arrayOf<Texture2>())
        secondaryButton = SideLengthWidget(640f, 220f, 1040f, 200f, arrayOf<Texture2>())
        nextButton.iconScale = 0.8f
        retryButton.iconScale = 0.8f
        addButton(nextButton)
        addButton(retryButton)
        addButton(moreGamesButton)
        addButton(primaryButton)
        addButton(secondaryButton)
    }

    /**
     * Draws one frame. It works out the dim alpha, draws the text, buttons and panel, steps the
     * star phases and draws the empty, moving and settled stars. It then spawns sparkles, ticks
     * animFrame and renders the particles. Every timing here counts calls to this method, not
     * elapsed time.
     */
    public override fun drawFrame(gl: GL10) {
        // OUT_BACK shapes only the y paths of the moving stars.
        val easing = Easing.OUT_BACK
        super.drawFrame(gl)
        var alpha = 1f
        // While fadingIn is set the dialog dims, holds, then returns to full alpha.
        if (fadingIn) {
            val f: Float
            // Frames 0 to 15 ramp f from 0 to 1, frames 16 to 284 hold it at 1, frames 285 to 299
            // ramp it back down, and frame 300 ends the dim. For example, at fadeFrame 290 f = 1 -
            // 5/15 ≈ 0.67, so alpha = 1 - 0.67*0.95 ≈ 0.37.
            if (fadeFrame <= 15) {
                f = 1f * (fadeFrame.toFloat() / 15f)
            } else if (fadeFrame >= 300) {
                fadingIn = false
                f = 0f
            } else if (fadeFrame >= 285) {
                f = 1f * (1f - (fadeFrame - 285).toFloat() / 15f)
            } else {
                f = 1f
            }
            // During the hold alpha bottoms out at 0.05, so the dialog still draws faintly while
            // the board shows through.
            alpha = 1f - f * 0.95f
            fadeFrame++
        }

        // Published before the early return, so other code reading dialogAlpha sees the current
        // frame's value.
        Config.Companion.dialogAlpha = alpha
        if (alpha <= 0f) return

        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending; blending is switched
        // off again at the end of the frame.
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        val textureId = Assets.common.textureId

        val color = 0f
        val scale = 1f
        drawStringScaled(
            gl,
            titleText,
            640f,
            1780f,
            HAlign.CENTER,
            0f,
            scale,
            scale,
            scale,
            alpha
        )
        // Top-right icon button tinted red, then the top-left one tinted blue, both at 0.7.
        drawButtonTextures(
            gl,
            nextButton,
            1f,
            0.2f,
            0.2f,
            textureId,
            color.toInt(),
            0.7f
        )
        drawButtonTextures(
            gl,
            retryButton,
            0.2f,
            0.7f,
            0.9f,
            textureId,
            color.toInt(),
            0.7f
        )
        // Panel behind the subtitle, which is drawn at y 1160, and the reward row at y 1035 to
        // 1040.
        drawPanel(gl, 640f, 1100f, 900f, 300f)
        drawString(
            gl,
            subtitleText,
            640f,
            1160f,
            HAlign.CENTER,
            0f,
            1f,
            1f,
            1f,
            alpha
        )
        // The reward label is drawn 5 units below its icon: 1035 against 1040.
        val s = 5
        drawString(
            gl,
            rewardText,
            rewardTextY,
            (1040 - s).toFloat(),
            HAlign.CENTER,
            0f,
            1f,
            1f,
            1f,
            alpha
        )
        drawTexture2(
            gl,
            rewardIconX,
            1040f,
            100f,
            100f,
            textureId,
            Assets.common.rewardIcon,
            1f,
            1f,
            1f,
            alpha
        )
        drawAlbStringScaled(
            gl,
            messageText,
            640f,
            770f,
            HAlign.CENTER,
            VAlign.CENTER,
            0f,
            1f,
            1f,
            1f,
            alpha
        )
        // The more-games button sits at the same y 770 as messageText; show2 hides the message
        // exactly when it enables this button.
        drawButton(gl, moreGamesButton)
        drawButtonTexture(
            gl,
            moreGamesButton,
            moreGamesX,
            0f,
            140f,
            140f,
            textureId,
            Assets.common.moreGamesIcon,
            1f,
            1f,
            1f,
            1f
        )
        drawStringOnButtonFlipped(
            gl,
            moreGamesText,
            moreGamesButton,
            70f + buttonMargin,
            0f,
            HAlign.CENTER,
            0f,
            1f,
            1f,
            1f,
            1f
        )


        // The primary button carries the retry label and the secondary button carries the next
        // label.
        drawButton(gl, primaryButton)
        drawStringOnButton(
            gl,
            retryText,
            primaryButton,
            HAlign.CENTER,
            0f,
            1f,
            1f,
            1f,
            alpha
        )
        drawButton(gl, secondaryButton)
        drawStringOnButton(
            gl,
            nextText,
            secondaryButton,
            HAlign.CENTER,
            0f,
            1f,
            1f,
            1f,
            alpha
        )

        // Each earned star shrinks from its large size into its slot, one after another.
        if (animFrame >= 0) {
            // Each frame only the first running phase in this chain advances, so phases started
            // together play in order; each one clears its running flag at the end of its window,
            // which hands the clock to the next.
            if (phase1Running) {
                // progress runs from 0 to 1 over frames 0 to animDuration. With animDuration 54,
                // frame 27 gives size (280-700)*0.5+700 = 490 and alpha 1.0, and frame 54 gives
                // the 280 slot size and alpha 1.5. Start y and end y are both 1460, so the eased y
                // stays on the row.
                val progress: Float =
                    animFrame.toFloat() / animDuration.toFloat()
                star1X = (star1StartX - star1EndX) * progress + star1EndX
                star1Y = (star1StartY - star1EndY) * easing.ease(progress) + star1EndY
                star1Width2 =
                    (star1Height - star1EndHeight) * progress + star1EndHeight
                star1Height2 =
                    (star1Width - star1EndWidth) * progress + star1EndWidth
                star1Alpha = progress + 0.5f
                // The chime and fireworks fire once at 80% of the phase, which is frame 43 when
                // animDuration is 54; the equality test depends on animFrame rising by exactly one
                // per frame.
                if (animFrame == (animDuration.toFloat() * 0.8f).toInt()) {
                    SoundEffect.KIRA_A.play()
                    spawnFireworks(star1StartX, star1StartY)
                }
                if (animFrame >= animDuration) {
                    phase1Running = false
                    phase1Done = true
                }
            } else if (phase2Running) {
                // Phase 2 reads the second window, so with animDuration 54 its progress reaches
                // 0.5 at frame 81 and its chime plays at 54+43 = 97.
                val progress: Float =
                    (animFrame - animDuration).toFloat() / animDuration.toFloat()
                star2X = star2StartX
                star2Y = (star2StartY - star2EndY) * easing.ease(progress) + star2EndY
                star2Width2 =
                    (star2Width - star2EndWidth) * progress + star2EndWidth
                star2Height2 =
                    (star2Height - star2EndHeight) * progress + star2EndHeight
                star2Alpha = progress + 0.5f
                if (animFrame == animDuration + (animDuration.toFloat() * 0.8f).toInt()) {
                    SoundEffect.KIRA_C.play()
                    spawnFireworks(star2StartX, star2StartY)
                }
                if (animFrame >= animDuration * 2) {
                    phase2Running = false
                    phase2Done = true
                }
            } else if (phase3Running) {
                // Phase 3 reads the third window, which ends at frame 162 when animDuration is 54.
                val progress: Float =
                    (animFrame - animDuration * 2).toFloat() / animDuration.toFloat()
                star3X = (star3StartX - star3EndX) * progress + star3EndX
                star3Y = (star3StartY - star3EndY) * easing.ease(progress) + star3EndY
                phase3Width =
                    (star3Height - star3EndHeight) * progress + star3EndHeight
                phase3Height = (star3Width - star3EndWidth) * progress + star3EndWidth
                phase3Alpha = progress + 0.5f
                if (animFrame ==
                    animDuration * 2 + (animDuration.toFloat() * 0.8f).toInt()
                ) {
                    SoundEffect.KIRA_F.play()
                    spawnFireworks(star3StartX, star3StartY)
                }
                if (animFrame >= animDuration * 3) {
                    phase3Running = false
                    phase3Done = true
                    finalBurstPending = true
                    // Restarts the clock, so the final burst, the listener and the sparkle offsets
                    // count from the end of phase 3.
                    animFrame = 0
                }
            } else if (finalBurstPending) {
                // With animDuration 54 the three bursts go off at frames 54, 63 and 72 after the
                // reset, moving left to right across the slots.
                if (animFrame == animDuration) {
                    SoundEffect.STAR_THREE.play()
                    spawnFireworks(star1StartX, star1StartY)
                } else if (animFrame == animDuration + animDuration / 6) {
                    spawnFireworks(star2StartX, star2StartY)
                } else if (animFrame == animDuration + animDuration / 3) {
                    spawnFireworks(star3StartX, star3StartY)
                }
            }
        }
        // Fires when animFrame equals animDuration*3.7 truncated, which is 199 for 54. With three
        // stars this count starts after the reset above, and otherwise from the start of the
        // animation; animFrame then only grows, so the listener fires once per show.
        starAnimListener?.let {
            if (animFrame == (animDuration.toFloat() * 3.7).toInt()) {
                it.onStarAnim()
            }
        }

        // The empty outlines are drawn first, then the moving stars, then the settled filled
        // stars, so a finished star ends up on top of its slot.
        if (!phase1Done) {
            drawTexture2(
                gl, star1StartX, star1StartY, star1Height, star1Width,
                textureId, Assets.common.starEmpty, 1f, 1f, 1f, alpha
            )
        }
        if (!phase2Done) {
            drawTexture2(
                gl, star2StartX, star2StartY, star2Width, star2Height,
                textureId, Assets.common.starEmpty, 1f, 1f, 1f, alpha
            )
        }
        if (!phase3Done) {
            drawTexture2(
                gl, star3StartX, star3StartY, star3Height, star3Width,
                textureId, Assets.common.starEmpty, 1f, 1f, 1f, alpha
            )
        }
        // A moving star is drawn from its phase start at alpha 0.5, and after the phase it keeps
        // being drawn at its final values, under the settled copy.
        if (star1Alpha > 0f) drawTextureAt(
            gl, star1X, star1Y, star1Width2, star1Height2, 0f,
            textureId, Assets.common.starFilled, 1f, 1f, 1f, star1Alpha * alpha
        )
        if (star2Alpha > 0f) drawTexture2(
            gl, star2X, star2Y, star2Width2, star2Height2, textureId,
            Assets.common.starFilled, 1f, 1f, 1f, star2Alpha * alpha
        )
        if (phase3Alpha > 0f) drawTextureAt(
            gl, star3X, star3Y, phase3Width, phase3Height, 0f,
            textureId, Assets.common.starFilled, 1f, 1f, 1f, phase3Alpha * alpha
        )
        if (phase1Done) {
            drawTexture2(
                gl, star1StartX, star1StartY, star1Height, star1Width,
                textureId, Assets.common.starFilled, 1f, 1f, 1f, alpha
            )
        }
        if (phase2Done) {
            drawTexture2(
                gl, star2StartX, star2StartY, star2Width, star2Height,
                textureId, Assets.common.starFilled, 1f, 1f, 1f, alpha
            )
        }
        if (phase3Done) {
            drawTexture2(
                gl, star3StartX, star3StartY, star3Height, star3Width,
                textureId, Assets.common.starFilled, 1f, 1f, 1f, alpha
            )
        }

        // Each settled star sparkles once every 2*animDuration frames, and each star is offset by
        // a third of that period. With 54 the period is 108, and stars 1, 2 and 3 sparkle when
        // animFrame mod 108 is 0, 72 and 36.
        if (phase1Done && animFrame % (animDuration * 2) == 0) spawnSparkles(
            star1StartX,
            star1StartY,
            1
        )
        if (phase2Done && (animFrame + animDuration * 2 / 3) % (animDuration * 2) == 0) {
            spawnSparkles(star2StartX, star2StartY, 1)
        }
        if (phase3Done && (animFrame + animDuration * 4 / 3) % (animDuration * 2) == 0) {
            spawnSparkles(star3StartX, star3StartY, 1)
        }

        // Incremented after every check above, so all of them compare against this frame's value.
        animFrame++
        drawParticles(
            gl,
            ParticleBuffers.Companion.secondaryParticles,
            Assets.particles.textureId,
            alpha
        )
        gl.glDisable(GL10.GL_BLEND)
    }

    /**
     * Always reports Back as handled, and does nothing during a transition. While the dim is
     * rising or holding, it jumps to frame 285 so the dialog starts coming back; while the dim is
     * returning it does nothing; otherwise it presses the top-right button.
     */
    public override fun onBackPressed(): Boolean {
        if (!isTransitioning()) {
            if (fadingIn && fadeFrame < 285) {
                fadeFrame = 285
            } else if (!fadingIn) {
                clickButton(nextButton)
            }
        }
        return true
    }

    /**
     * Calls update on all seven labels; show2 does the same for each label whose text it changes.
     */
    public override fun release() {
        titleText.update()
        subtitleText.update()
        messageText.update()
        rewardText.update()
        moreGamesText.update()
        retryText.update()
        nextText.update()
    }

    /**
     * Uses the same gating as onBackPressed, but when no dim is running it passes the event to the
     * base renderer.
     */
    public override fun onPointerCancel(ix: Float, iy: Float): Boolean {
        if (!isTransitioning()) {
            if (fadingIn && fadeFrame < 285) {
                fadeFrame = 285
            } else if (!fadingIn) {
                super.onPointerCancel(ix, iy)
            }
        }
        return true
    }

    /**
     * Spawns count sparkle particles into the shared secondary buffer, each within 100 units of
     * (x, y) on both axes. Each gets a value of 40 to 69, an angle of up to 6 either way, an
     * opacity of 0.5, 0.6 or 0.7 and a duration of 40 to 59 frames.
     */
    fun spawnSparkles(x: Float, y: Float, count: Int) {
        val random = AppUtil.random
        var outer = 0
        while (outer < count) {
            val pos_x = x + (random.nextFloat() - 0.5f) * 200f
            val pos_y = y + (random.nextFloat() - 0.5f) * 200f
            val value = (random.nextInt(30) + 40).toFloat()
            val scale = random.nextFloat() / 100f + 1f
            val angle = (random.nextFloat() - 0.5f) * 12f
            val opacity = random.nextInt(3).toFloat() / 10f + 0.5f
            val duration = random.nextInt(20) + 40
            val particles = ParticleBuffers.Companion.secondaryParticles
            Particle.spawn(
                particles,
                Assets.particles.sparkles.pick(),
                pos_x,
                pos_y,
                value,
                Easing.ZERO,
                Easing.ZERO,
                0f,
                0f,
                scale,
                10,
                0f,
                angle,
                Easing.OUT_CUBIC,
                Easing.OUT_CUBIC,
                1f,
                1f,
                1f,
                opacity,
                0,
                duration
            )
            outer++
        }
    }

    /**
     * Builds one burst at (x, y) from 10 glow particles, 32 star particles, 5 outer rings, 2 inner
     * rings and 6 scattered sparkles, plus 3 more sparkles from spawnSparkles. All random values
     * come from AppUtil.random, and every particle goes into the shared secondary buffer.
     */
    fun spawnFireworks(x: Float, y: Float) {
        val velocityEasing = Easing.OUT_CUBIC
        val positionEasingX = Easing.IN_CUBIC
        val positionEasingY = Easing.OUT_QUINT
        val burstEasing = Easing.OUT_CUBIC
        val timingEasing = Easing.ZERO
        val random = AppUtil.random
        var outer = 0
        while (outer < 10) {
            // The direction is uniform over a full turn and the speed is 200 to 400. Each particle
            // starts 1/18 of its velocity away from the center, so a speed of 360 pointing
            // straight right starts 20 units right of x.
            val ring_angle = (random.nextFloat() * 2f).toFloat().toDouble() * Math.PI
            val ring_speed = (1f + random.nextFloat()) * 200f
            val angle_rad = ring_angle.toFloat().toDouble()
            val vel_y = kotlin.math.sin(angle_rad).toFloat() * ring_speed
            val vel_x = kotlin.math.cos(angle_rad).toFloat() * ring_speed
            val fly_y = y + vel_y / 18f
            // Glow particles are spawned with twice this value, 60 to 120, and live 72 to 107
            // frames.
            val value = (1f + random.nextFloat()) * 30f
            val duration = random.nextInt(36) + 72
            val particles = ParticleBuffers.Companion.secondaryParticles
            Particle.spawn(
                particles, Assets.particles.glow, x + vel_x / 18f, fly_y, value * 2,
                velocityEasing, velocityEasing,
                vel_x, vel_y, 0.9f, 20,
                0f, 0f, positionEasingY, positionEasingX,
                0.4f, 1f, 1f, 0.9f,
                0, duration
            )
            outer++
        }
        var outer2 = 0
        while (outer2 < 32) {
            val star_angle = (random.nextFloat() * 2f).toFloat().toDouble() * Math.PI
            val star_speed = (1f + random.nextFloat()) * 200f
            val star_rad = star_angle.toFloat().toDouble()
            val star_vel_y = kotlin.math.sin(star_rad).toFloat() * star_speed
            val star_vel_x = kotlin.math.cos(star_rad).toFloat() * star_speed
            val star_y = y + star_vel_y / 18f
            val value = (1f + random.nextFloat()) * 30f
            // Star particles also get a random starting angle from 0 to 359 and a spin of up to 20
            // either way.
            val angle = random.nextInt(360)
            val spin = (random.nextFloat() - 0.5f) * 40f
            val duration = random.nextInt(36) + 72
            val particles = ParticleBuffers.Companion.secondaryParticles
            Particle.spawn(
                particles, Assets.particles.star,
                x + star_vel_x / 18f, star_y, value,
                velocityEasing, velocityEasing,
                star_vel_x, star_vel_y, 0.95f, 20,
                angle.toFloat(), spin, positionEasingY, positionEasingX,
                1f, 1f, 1f, 1f,
                0, duration
            )
            outer2++
        }
        var outer3 = 0
        while (outer3 < 5) {
            // Outer rings start at the center with a value of 400 to 800; the last argument, named
            // delay here, is 6 to 17.
            val ring_speed = (1f + random.nextFloat()) * 400f
            val delay = random.nextInt(12) + 6
            val angle = random.nextInt(360)
            val particles = ParticleBuffers.Companion.secondaryParticles
            Particle.spawn(
                particles, Assets.particles.ring, x, y, ring_speed,
                timingEasing, timingEasing,
                0f, 0f, 0.95f, 3,
                angle.toFloat(), 8f,
                velocityEasing, velocityEasing,
                1f, 1f, 1f, 0.4f,
                0, delay
            )
            outer3++
        }
        var outer4 = 0
        while (outer4 < 2) {
            // Two inner rings with a value of 200 to 400 and a duration of 11 to 22 frames.
            val inner_speed = (1f + random.nextFloat()) * 200f
            val duration = random.nextInt(12) + 11
            val angle = random.nextInt(360)
            val particles = ParticleBuffers.Companion.secondaryParticles
            Particle.spawn(
                particles, Assets.particles.ring, x, y, inner_speed,
                Easing.OUT_QUAD, Easing.OUT_QUAD, 0f, 0f, 1.1f,
                4, angle.toFloat(), 6f,
                positionEasingX, positionEasingX,
                1f, 1f, 1f, 0.3f,
                5, duration
            )
            outer4++
        }
        var outer5 = 0
        while (outer5 < 6) {
            // Six sparkles within 75 units of the center, each with its own delay of 0 to 19 and a
            // duration of 18 to 53 frames.
            val offset_x = (random.nextFloat() - 0.5f) * 150f
            val offset_y = (random.nextFloat() - 0.5f) * 150f
            val value = (random.nextInt(30) + 30).toFloat()
            val angle = random.nextInt(360)
            val spin = (random.nextFloat() - 0.5f) * 10f
            val delay = random.nextInt(20)
            val duration = random.nextInt(36) + 18
            val particles = ParticleBuffers.Companion.secondaryParticles
            Particle.spawn(
                particles,
                Assets.particles.sparkles.pick(),
                x + offset_x,
                y + offset_y,
                value,
                timingEasing,
                timingEasing,
                0f,
                0f,
                0.98f,
                delay + 5,
                angle.toFloat(),
                spin,
                positionEasingY,
                burstEasing,
                1f,
                1f,
                1f,
                1f,
                delay,
                duration
            )
            outer5++
        }
        spawnSparkles(x, y, 3)
    }

    /** Set when the dialog was closed; cleared when it is shown again. */
    private var dismissed = false

    /** Returns the buttons to their resting state before the dialog is shown again. */
    private fun resetState() = reset()

    /**
     * Prepares and opens the dialog for a cleared level. It fills the texts, chooses the star
     * phases from level.nextState and clears all animation state and particles, then starts the
     * left transition. drawFrame only animates stars after this has run, because animDuration and
     * the running flags are set only here.
     */
    fun show2(level: BaseSudokuCell, starListener: StarAnimListener?, showMoreGames: Boolean) {
        gameLevel = level
        starAnimListener =
            starListener
        // Set first, because every star, sparkle and listener frame count is derived from it.
        animDuration = SizeHolder.sizes.scaleValue(54)
        // Resets the shared particle buffers before any new bursts are spawned.
        ParticleBuffers.Companion.resetParticles()

        titleText.setText(level.formatText())
        // Fits the title to 720 units, capped at the base size: a long title shrinks, and a short
        // one stays at staticScale.
        val widthPx: Float =
            AbstractDialogParts.Companion.textMeasurer.fitTextSize(titleText.text, titleText.textSize, 720f)
        setTextSize(titleText, minOf(widthPx, staticScale))
        titleText.update()

        val locale = Locale.getDefault()
        val stateRank = level.nextState.rank
        // A single random column from 0 to 13, used with whichever row is chosen below.
        val msgRow = AppUtil.random.nextInt(clearedMessageIds[0].size)
        // Tutorials below rank 3 get single-space texts, and at rank 3 or above they use row 0
        // with the completed subtitle. Other levels pick the message row by rank, so the rank must
        // lie in 0 to 3, and show the time formatted from nextDeadline.
        if (level.textFormatter === GameKind.TUTORIAL) {
            if (stateRank < 3) {
                messageText.setText(" ")
                subtitleText.setText(" ")
            } else {
                messageText.setText(getString(clearedMessageIds[0][msgRow]))
                subtitleText.setText(getString(R.string.app_completed))
            }
        } else {
            messageText.setText(getString(clearedMessageIds[stateRank][msgRow]))
            val timeFmt = AppUtil.formatMinutesSeconds(locale, level.nextDeadline)
            subtitleText.setText(
                String.format(
                    locale,
                    "%s   %s",
                    *arrayOf<Any?>(getString(R.string.app_time), timeFmt)
                )
            )
        }
        messageText.update()
        subtitleText.update()

        // The reward text, two spaces, then level.counter as a decimal.
        rewardText.setText(
            String.format(
                locale,
                "%s  %d",
                *arrayOf<Any?>(getString(R.string.app_reward), level.counter)
            )
        )
        rewardText.update()
        // Places the icon right of the label's right edge, measured as if the label were centered
        // on 640; a 200-wide label puts the icon at 640 + 100 + 15 = 755.
        val rewardTextWidth = getLabelWidth(rewardText)
        rewardTextY = 575f
        rewardIconX = 640f + rewardTextWidth / 2f + 15f

        // A null listener selects all five buttons, and a non-null one deselects them.
        val isKirara = starAnimListener == null
        nextButton.setSelected(isKirara)
        retryButton.setSelected(isKirara)
        moreGamesButton.setSelected(isKirara)
        primaryButton.setSelected(isKirara)
        secondaryButton.setSelected(isKirara)

        // State 1 runs phase 1, state 2 runs phases 1 and 2, state 3 runs all three, and state 0
        // runs none. Only the running flags set here survive, because the done flags are cleared
        // again below.
        when (level.nextState.ordinal) {
            0 -> {
                phase1Running = false
                phase2Running = false
                phase3Running = false
            }
            1 -> {
                phase1Done = true
                phase2Done = false
                phase3Done = false
                phase1Running = true
                phase2Running = false
                phase3Running = false
            }

            2 -> {
                phase1Done = true
                phase2Done = true
                phase3Done = false
                phase1Running = true
                phase2Running = true
                phase3Running = false
            }

            3 -> {
                phase1Done = true
                phase2Done = true
                phase3Done = true
                phase1Running = true
                phase2Running = true
                phase3Running = true
            }
        }

        // Every slot starts empty and every moving star starts hidden at alpha 0, whatever an
        // earlier show left behind.
        finalBurstPending = false
        phase1Done = false
        phase2Done = false
        phase3Done = false
        star1X = 0f
        star1Y = 0f
        star1Width2 = 0f
        star1Height2 = 0f
        star1Alpha = 0f
        star2X = 0f
        star2Y = 0f
        star2Width2 = 0f
        star2Height2 = 0f
        star2Alpha = 0f
        star3X = 0f
        star3Y = 0f
        phase3Width = 0f
        phase3Height = 0f
        phase3Alpha = 0f
        dismissed = false
        // A negative start delays the star animation by paddingY frames, because drawFrame
        // advances phases only once animFrame reaches 0.
        animFrame = -SizeHolder.sizes.paddingY
        resetState()
        // The more-games button appears only when showMoreGames is false, a listener is present,
        // the house ad is enabled, the level is not at the tutorial position and its value is
        // above 10. When it appears it replaces the message, which shares its spot.
        val showMore =
            !showMoreGames && !isKirara && HouseAd.getInstance(context).isEnabled && level.gridPosition !== Level2.TUTORIAL && level.value > 10
        messageText.visible = !showMore
        moreGamesButton.enabled = showMore

        startTransition(FrameDirection.LEFT)
        Logging.log(
            LogLevel.INFO,
            TAG,
            "show() gameLevel:" + this.gameLevel + " onStarAnimListener:" + (this.starAnimListener != null)
        )
    }

    /**
     * Notified once per show, at the animFrame mark checked in drawFrame.
     */
    fun interface StarAnimListener {
        fun onStarAnim()
    }

    /** The star listener as the dialog screen writes it: onReady runs when the stars have settled. */
    interface ReviewCallback : StarAnimListener {
        fun onReady()
        /**
         * Routes the base callback to onReady, so implementers only need to write onReady.
         */
        override fun onStarAnim() = onReady()
    }

    /**
     * Same as show2, taking the callback form of the listener.
     */
    fun showResult(level: BaseSudokuCell, callback: ReviewCallback?, showMoreGames: Boolean) = show2(level, callback, showMoreGames)

    companion object {
        private const val TAG = "ClearedDialog"
    }
}
