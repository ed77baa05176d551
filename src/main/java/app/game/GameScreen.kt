/*
 * Draws and runs a game screen's header panel with OpenGL: a background strip, two arrow buttons,
 * and a panel. For tutorial levels the panel shows a skip label; for timed games it shows a play
 * clock, a star rating and the time limit of the current star tier. The timing fields are set by
 * setGameState under a gameStateLock shared by all instances, and drawFrame refreshes the elapsed
 * time each frame while the game is in progress. onUpdate advances a slide in or out, started by
 * startFrameIn or set through frameIoAnimation, by moving animTop and animBottom, which drawFrame
 * and isBackHandled then use. The second init block derives every size from the header box and
 * builds the labels and buttons.
 */
package app.game

import android.content.Context
import android.graphics.Typeface
import animation.Easing
import animation.FrameState
import app.dialog.ButtonScreen
import app.font.FontPreset
import app.gamelevel.BaseSudokuCell
import app.graphics.GlTextureRenderer
import app.render.HighlightTile
import app.render.IconTile
import app.screen.FontSettings
import app.screen2.GlHelper
import app.sound.SoundEffect
import app.sprites.Assets
import app.text.HAlign
import app.text.TextLabel2
import app.widget.SideLengthWidget
import com.talderix.easysudoku.core.Game
import com.talderix.easysudokudiagonal.R
import game.sudoku.GameKind
import game.sudoku.GameState
import game.sudoku.StarRating
import render.config.SizeHolder
import javax.microedition.khronos.opengles.GL10

/**
 * Header box: goalHeight and goalTopY are its left and right x, minTopY and minGoalHeight its top
 * and bottom y at rest, and topY is the upper edge used by the background and by isBackHandled; y
 * grows upward, as isBackHandled's checks show.
 */
class GameScreen(
    context: Context,
    val typeface: Typeface,
    val topY: Float,
    val goalHeight: Float,
    val minTopY: Float,
    val goalTopY: Float,
    val minGoalHeight: Float,
    val tutorialButtonX: Float,
    hasHintLabel: Boolean,
    hintHeight: Float,
    val theme: FontPreset
) : ButtonScreen(
    context, *arrayOf(theme.small.texture, Assets.common)
) {
    /**
     * Set only through level; drawFrame and getGameLevel throw
     * UninitializedPropertyAccessException if it was never set.
     */
    private lateinit var gameLevel: BaseSudokuCell
    private lateinit var completeText: TextLabel2
    /**
     * Null unless the constructor got hasHintLabel; when it exists it is created with empty text.
     */
    private var hintText: TextLabel2? = null
    private lateinit var skipTutorialText: TextLabel2
    private lateinit var zenModeText: TextLabel2

    private val leftButton: HighlightTile
    private val rightButton: HighlightTile
    private val tutorialOverlay: IconTile
    private val boardFrame: SideLengthWidget

    /**
     * Wall-clock time (ms) the clock counts from; resuming from PAUSE moves it forward by the
     * pause length, so paused time is not counted.
     */
    var startTimeMillis: Long = 0
    /**
     * When the current pause, or the not-yet-started state, began; IN_PROGRESS measures the pause
     * length from it.
     */
    var pauseStartMillis: Long = 0
    /**
     * Play time carried in from before startTimeMillis and added to every elapsed computation;
     * also exposed as pausedTime and startElapsedTime.
     */
    var pausedDurationMillis: Long = 0
    /**
     * Last computed play time, now - startTimeMillis + pausedDurationMillis, refreshed on each
     * state change and on each GAME frame while in progress.
     */
    var elapsedTimeMillis: Long = 0
    /**
     * Animated top and bottom of the header; both stay 0 until a slide runs, because onUpdate
     * returns at once while frameInOutState is NONE.
     */
    var animTop: Float = 0f
    var animBottom: Float = 0f
    /**
     * Step of the pause pulse, cycling 0 to 121 in drawHintPulse and reset to 0 on NOT_YET_STARTED
     * and on PAUSE.
     */
    private var hintPulseFrame = 0

    /**
     * Guarded by gameStateLock in getGameState, setGameState and drawFrame's elapsed refresh.
     */
    private var gameState: GameState = GameState.NOT_YET_STARTED
    /**
     * Must be set through setOnGameStateChangeListener before IN_PROGRESS or PAUSE is set, because
     * both of those call it.
     */
    private lateinit var onGameStateChangeListener: TimedCallback
    /**
     * Initialised from the saved PrK1_B setting; when true, drawFrame shows the zen mode label in
     * place of both clocks.
     */
    var autoPencilmarkEnabled: Boolean
    /** The same flag as autoPencilmarkEnabled: the timer hidden (zen mode; PrK1_B). */
    var showTimer: Boolean
        get() = autoPencilmarkEnabled
        set(value) { autoPencilmarkEnabled = value }
    /** The names the engine uses for the play clock above (ms). */
    var playTime: Long
        get() = elapsedTimeMillis
        set(value) { elapsedTimeMillis = value }
    var startTime: Long
        get() = startTimeMillis
        set(value) { startTimeMillis = value }
    var pausedTime: Long
        get() = pausedDurationMillis
        set(value) { pausedDurationMillis = value }
    /**
     * The time a restart starts the clock from: the start of the pause it is made in (the restart dialog opens over
     * the pause dialog), so play on measures the clock from the resume, as after any pause.
     */
    val resetTime: Long get() = pauseStartMillis
    /** The timer is hidden (zen mode). */
    val zenMode: Boolean get() = autoPencilmarkEnabled

    // The names the game screen uses for this header's state.
    var level: BaseSudokuCell
        get() = gameLevel
        set(value) { gameLevel = value }
    /** The time a resumed game had already been played (ms). */
    var startElapsedTime: Long
        get() = pausedDurationMillis
        set(value) { pausedDurationMillis = value }
    var elapsedTime: Long
        get() = elapsedTimeMillis
        set(value) { elapsedTimeMillis = value }
    var red: Float
        get() = tintRed
        set(value) { tintRed = value }
    var green: Float
        get() = tintGreen
        set(value) { tintGreen = value }
    var blue: Float
        get() = tintBlue
        set(value) { tintBlue = value }

    // The names the game screen uses for the header's parts: the left arrow opens the menu, the
    // right one pauses, the tutorial overlay skips the tutorial and the timer box toggles the timer.
    val menuButton: HighlightTile get() = leftButton
    val pauseButton: HighlightTile get() = rightButton
    val skipButton: IconTile get() = tutorialOverlay
    val timerToggleButton: SideLengthWidget get() = boardFrame
    /** The header's box (at rest). */
    val left: Float get() = goalHeight
    val right: Float get() = goalTopY
    val top: Float get() = minTopY
    val bottom: Float get() = minGoalHeight
    /** The header draws no title of its own (the level shows in the stars and timers). */
    val titleLabel: TextLabel2? get() = null
    /** The sound of the header's buttons. */
    var sound: app.touch.Controller?
        get() = feedback
        set(value) { feedback = value }
    /** Told of a tap on one of the header's buttons (the button is the part). */
    var onClick: app.event.OnPartsEventListener? = null
    /** Told when a slide in or out has ended. */
    var frameListener: SettingsListener
        get() = onGamePartsFrameIoEndListener
        set(value) { onGamePartsFrameIoEndListener = value }
    /** Slide length and state, as the game screen sets them for the closing chain. */
    var frameDelay: Int
        get() = frameTotal
        set(value) { frameTotal = value }
    var frameIoAnimation: FrameState
        get() = frameInOutState
        set(value) { frameInOutState = value }
    private var board: SudokuBoard? = null

    /** The board whose game the header times. */
    fun setBoard(board: SudokuBoard) {
        this.board = board
    }

    init {
        // Every touch on a registered button is forwarded to onClick with the touched listener and
        // its action; with no onClick set, the touch is dropped.
        listener = object : app.touch.EventDispatcher {
            override fun dispatch(listener: app.touch.TouchListener, action: Int) {
                onClick?.onEvent(listener, action)
            }
        }
    }

    fun currentGameLevel(): BaseSudokuCell = getGameLevel()

    fun gameState(): GameState = getGameState()
    fun currentState(): GameState = getGameState()
    fun changeState(state: GameState, time: Long) = setGameState(state, time)

    /**
     * Slide progress: frameCounter counts up from 0 to frameTotal, and the slide ends on the first
     * update after it passes frameTotal.
     */
    var frameCounter: Int = 0
    var frameTotal: Int = 0
    /**
     * Told the finished slide's state; it is lateinit, so a slide must not end before it is set.
     */
    lateinit var onGamePartsFrameIoEndListener: SettingsListener
    var frameInOutState = FrameState.NONE
    /**
     * Sizes derived once in the init block from the header box; the worked example there shows
     * typical values.
     */
    private val margin: Float
    private val unit: Float
    private val gridSize: Float
    private val buttonHeight: Float
    private val starRadius: Float
    /**
     * Tint of the arrow buttons and the skip overlay, white by default.
     */
    var tintRed = 1.0f
    var tintGreen = 1.0f
    var tintBlue = 1.0f
    /**
     * Glyph height for the limit clock, at most 0.9 of buttonHeight.
     */
    private val timerFontSize: Float
    /**
     * Premultiplied-alpha blending (ONE, ONE_MINUS_SRC_ALPHA) stays on for the whole frame and is
     * turned off by disableBlend at the end.
     */
    override fun drawFrame(gl: GL10) {
        GlHelper.enableBlend(gl, "gl", GL10.GL_BLEND, GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        val textureId = Assets.common.textureId
        val palette = Game.palette
        val bgR = palette.red
        val bgG = palette.green
        val bgB = palette.blue
        // Fills the header background in the palette colour down to the animated bottom edge, so
        // the fill follows the slide.
        GlTextureRenderer.drawColoredRect(gl, goalHeight, topY, goalTopY, animBottom, bgR, bgG, bgB, 1.0f)
        // Vertical centre of the animated box; the buttons are re-centred on it each frame so they
        // slide with the panel.
        val y = (animBottom + animTop) / 2f
        if (hintText != null) {
            val hx = leftButton.centerX - (leftButton.width / 2)
            // Halfway between topY and a point half the right button's height above y, capped at
            // animTop + buttonHeight.
            val hh = ((rightButton.height / 2 + y + topY) / 2f).coerceAtMost(animTop + buttonHeight)
            hintText!!.draw(gl, hx, hh, 0f, HAlign.START, 1f, 1f, 1f, 1f)
        }
        leftButton.centerY = y
        leftButton.drawIcons(
            gl,
            textureId,
            tintRed,
            tintGreen,
            tintBlue,
            1.0f
        )
        rightButton.centerY = y
        rightButton.drawIcons(
            gl,
            textureId,
            tintRed,
            tintGreen,
            tintBlue,
            1.0f
        )
        // Panel box: from just right of the right arrow to one margin inside the right edge, inset
        // by unit from the animated top and bottom, so its height equals gridSize.
        val l = rightButton.centerX + rightButton.width/2  + margin / 4f
        val r = goalTopY - margin
        val t = animTop - unit
        val b = animBottom + unit
        // Width of the rounded end pieces of the panel background
        val capWidth = gridSize * 64f / 192f
        // Each panel is three tiles: a left cap, a stretched middle and a right cap, all white at
        // alpha 0.4; with gridSize 120 each cap is 40 wide.
        val screenStartX = capWidth + l
        val screenEndX = r - capWidth

        val progressHeight = t - b

        val levelType = gameLevel.kind
        val small = theme.small
        val mode2 = GlTextureRenderer.NumericAlign.RIGHT
        // Tutorial levels show one panel with the skip label, GAME levels show the split panel
        // with clocks and stars, and any other kind draws only the background and the arrows.
        if (levelType == GameKind.TUTORIAL) {
            GlTextureRenderer.drawTextureAtCorner(
                gl,
                l, t, screenStartX, b,
                textureId,
                Assets.common.tileLeft,
                1.0f, 1.0f, 1.0f, 0.4f
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl,
                screenStartX, t, screenEndX, b,
                textureId,
                Assets.common.tileMiddle,
                1.0f, 1.0f, 1.0f, 0.4f
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl,
                screenEndX, t, r, b,
                textureId,
                Assets.common.tileRight,
                1.0f, 1.0f, 1.0f, 0.4f
            )
            // The overlay is moved to the panel's centre each frame, placed 4% of the panel height
            // below it.
            tutorialOverlay.centerX = (l + r) / 2f
            tutorialOverlay.centerY = y - progressHeight * 0.04f
            tutorialOverlay.drawGlyph(
                gl,
                textureId,
                this.tintRed,
                this.tintGreen,
                this.tintBlue,
                1f,
                this.skipTutorialText,
                0f,
                HAlign.CENTER,
                1f,
                1f,
                1f,
                1f
            )
            // Pulses the pause button while paused or pausing.
            if (getGameState() == GameState.PAUSE || getGameState() == GameState.PAUSING) {
                this.drawHintPulse(gl)
            }
        } else if (levelType == GameKind.GAME) {
            val tutorial = this.tutorialButtonX
            // The panel is split in two parts around the separator at tutorialButtonX
            val sepLeft = tutorial - margin * 0.25f
            val sepRight = margin * 0.25f + tutorial
            val sepLeftCap = sepLeft - capWidth
            GlTextureRenderer.drawTextureAtCorner(
                gl,
                l, t, screenStartX, b,
                textureId,
                Assets.common.tileLeft,
                1.0f, 1.0f, 1.0f, 0.4f
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl,
                screenStartX, t, sepLeftCap, b,
                textureId,
                Assets.common.tileMiddle,
                1.0f, 1.0f, 1.0f, 0.4f
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl,
                sepLeftCap, t, sepLeft, b,
                textureId,
                Assets.common.tileRight,
                1.0f, 1.0f, 1.0f, 0.4f
            )
            val sepRightCap = capWidth + sepRight
            GlTextureRenderer.drawTextureAtCorner(
                gl, sepRight, t, sepRightCap, b,
                textureId,
                Assets.common.tileLeft,
                1.0f, 1.0f, 1.0f, 0.4f
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, sepRightCap, t, screenEndX, b,
                textureId,
                Assets.common.tileMiddle,
                1.0f, 1.0f, 1.0f, 0.4f
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, screenEndX, t, r,
                b,
                textureId,
                Assets.common.tileRight,
                1.0f, 1.0f, 1.0f, 0.4f
            )
            // Also pulses before the start when elapsed is not zero, that is, when the game
            // already has play time.
            if (getGameState() == GameState.PAUSE || getGameState() == GameState.PAUSING || (getGameState() == GameState.NOT_YET_STARTED && elapsedTimeMillis != 0L)) {
                this.drawHintPulse(gl)
            }
            // The play clock is right-aligned just left of the gap.
            val timerX =
                sepLeft - margin * 0.8f
            // gridSize equals the panel height, so the stars and clocks sit about 45% of the way
            // up the panel.
            val starsY = gridSize / 2.2f + b
            // The play clock is refreshed only while running, under the same lock as setGameState,
            // so it does not read the timing fields while setGameState is changing them.
            synchronized(gameStateLock) {
                if (gameState == GameState.IN_PROGRESS) {
                    elapsedTimeMillis =
                        System.currentTimeMillis() - startTimeMillis + pausedDurationMillis
                }
            }

            val mStarsLeft: StarRating
            val mStarsLeftAlpha: Float
            val mStarsMiddleAlpha: Float
            val limitTimerTint: Float
            val starsTimeLeft: Long
            val elapsed = elapsedTimeMillis
            val timeLimit = gameLevel.timeLimit
            // Tiers: up to timeLimit earns three stars, up to 1.5 x timeLimit two, and beyond that
            // one. PAUSE is not excluded here, so a paused game stays in this branch with its
            // elapsed time frozen.
            if (getGameState() != GameState.END && getGameState() != GameState.PAUSING && getGameState() != GameState.NOT_YET_STARTED) {
                // While running, the limit timer blinks in its last five seconds and a lost star blinks out for one second
                if (elapsed.toFloat() <= timeLimit * 1.0f) {
                    // The limit clock shows the end of the current tier, not a countdown; for a
                    // 60000 ms limit it shows 60000 ms throughout this tier.
                    starsTimeLeft = (timeLimit * 1.0f).toLong()
                    // Blink: (elapsed / 100) % 10 * 0.1 steps from 0 to 0.9 every tenth of a
                    // second; with timeLimit 60000 it starts at 55000 ms, and elapsed 57300 gives
                    // 573 % 10 = 3, a tint of 0.3.
                    limitTimerTint = if (timeLimit * 1.0f - 5000L <= elapsed) elapsed / 100 % 10 * 0.1f else 1.0f
                    mStarsLeft = StarRating.STAR_3
                    mStarsLeftAlpha = 1f
                    mStarsMiddleAlpha = 1f
                } else if (elapsed.toFloat() <= timeLimit * 1.5f) {
                    starsTimeLeft = (timeLimit * 1.5f).toLong()
                    limitTimerTint = if (timeLimit * 1.5f - 5000L <= elapsed) elapsed / 100 % 10 * 0.1f else 1.0f
                    // For one second after the third star is lost it is still drawn, fading in the
                    // same tenth-second steps; for example, elapsed 60500 with limit 60000 gives
                    // alpha 1 - 0.5 = 0.5.
                    if (elapsed.toFloat() <= timeLimit * 1.0f + 1000) {
                        mStarsLeftAlpha = 1.0f - elapsed / 100 % 10 * 0.1f
                        mStarsLeft = StarRating.STAR_3
                    } else {
                        mStarsLeftAlpha = 1f
                        mStarsLeft = StarRating.STAR_2
                    }
                    mStarsMiddleAlpha = 1f
                } else {
                    // Likewise, the second star blinks out during the second after 1.5 x
                    // timeLimit, for example until 91000 ms for a 60000 ms limit.
                    if (elapsed.toFloat() <= timeLimit * 1.5f + 1000) {
                        mStarsMiddleAlpha = 1.0f - elapsed / 100 % 10 * 0.1f
                        mStarsLeft = StarRating.STAR_2
                    } else {
                        mStarsMiddleAlpha = 1f
                        mStarsLeft = StarRating.STAR_1
                    }
                    mStarsLeftAlpha = 1f
                    // Past the last tier there is no limit left, and the complete label below
                    // replaces the limit clock.
                    starsTimeLeft = 0L
                    limitTimerTint = 1f
                }
            } else if (elapsed.toFloat() <= timeLimit * 1.0f) {
                mStarsLeft = StarRating.STAR_3
                starsTimeLeft = (timeLimit * 1.0f).toLong()
                mStarsLeftAlpha = 1f
                mStarsMiddleAlpha = 1f
                limitTimerTint = 1f
            } else if (elapsed.toFloat() <= timeLimit * 1.5f) {
                mStarsLeft = StarRating.STAR_2
                starsTimeLeft = (timeLimit * 1.5f).toLong()
                mStarsLeftAlpha = 1f
                mStarsMiddleAlpha = 1f
                limitTimerTint = 1f
            } else {
                mStarsLeft = StarRating.STAR_1
                starsTimeLeft = 0L
                mStarsLeftAlpha = 1f
                mStarsMiddleAlpha = 1f
                limitTimerTint = 1f
            }

            val starColor = Game.palette.gray
            // The stars form a triangle: the third star sits 0.36 x starRadius above starsY, and
            // the second and first sit 0.4 x starRadius to the right and left of starsX, 0.4 x
            // starRadius below.
            val starsX = margin * 0.5f + sepRight + starRadius
            if (mStarsLeft.starCount >= 3) {
                GlTextureRenderer.drawTextureCentered(
                    gl,
                    starsX,
                    0.36f * starRadius + starsY,
                    starRadius, starRadius,
                    textureId,
                    Assets.common.starTexture,
                    starColor, starColor, starColor,
                    mStarsLeftAlpha
                )
            }
            if (mStarsLeft.starCount >= 2) {
                GlTextureRenderer.drawTextureCentered(
                    gl,
                    starRadius * 0.4f + starsX,
                    starsY - starRadius * 0.4f,
                    starRadius, starRadius,
                    textureId,
                    Assets.common.starTexture,
                    starColor, starColor, starColor,
                    mStarsMiddleAlpha
                )
            }
            // The lower left star is drawn whatever the rating.
            GlTextureRenderer.drawTextureCentered(
                gl,
                starsX - starRadius * 0.4f,
                starsY - 0.4f * starRadius,
                starRadius, starRadius,
                textureId,
                Assets.common.starTexture,
                starColor, starColor, starColor,
                1f
            )
            // Zen mode centres its label across the whole header width and hides both clocks; the
            // stars remain.
            if (autoPencilmarkEnabled) {
                this.zenModeText.draw(
                    gl,
                    (goalHeight + goalTopY) / 2,
                    starsY,
                    0.0f,
                    HAlign.CENTER,
                    starColor,
                    starColor,
                    starColor,
                    1.0f
                )
            } else {
                GlTextureRenderer.drawMinutesSeconds(
                    gl,
                    timerX,
                    starsY,
                    buttonHeight,
                    buttonHeight,
                    small,
                    this.elapsedTimeMillis,
                    -0.38f,
                    false,
                    mode2,
                    starColor,
                    starColor,
                    starColor,
                    1.0f
                )
                val timerStartX =
                    r - margin * 0.8f
                // Lowered by a third of the difference between the two clock sizes.
                val timerY = starsY - (buttonHeight - timerFontSize) / 3f
                // Past 1.5 x timeLimit the complete label takes the limit clock's place.
                if (this.elapsedTimeMillis.toFloat() > gameLevel.timeLimit * 1.5F) {
                    this.completeText.draw(
                        gl,
                        timerStartX,
                        timerY,
                        0f,
                        HAlign.END,
                        starColor,
                        starColor,
                        starColor,
                        1f
                    )
                } else {
                    // Only green and blue take limitTimerTint, so the blink shifts the clock from
                    // gray toward red; a tint of 0.3 leaves those channels at 30%.
                    GlTextureRenderer.drawMinutesSeconds(
                        gl,
                        timerStartX,
                        timerY,
                        timerFontSize,
                        timerFontSize,
                        small,
                        starsTimeLeft,
                        -0.38f,
                        false,
                        mode2,
                        starColor,
                        limitTimerTint * starColor,
                        limitTimerTint * starColor,
                        1f
                    )
                }
            }
        }
        disableBlend(gl)
    }

    private fun disableBlend(gl: GL10) {
        gl.glDisable(GL10.GL_BLEND)
    }

    /**
     * Synchronized on this, as startFrameIn is, so a slide is not restarted halfway through an
     * update.
     */
    @Synchronized
    override fun onUpdate() {
        val state = frameInOutState
        if (state == FrameState.NONE) {
            return
        }
        var x = 0f
        // x = frameCounter / frameTotal runs from 0 to 1 over frameTotal + 1 updates; for example,
        // frameTotal 10 gives 0, 0.1, ... 1.0.
        if (frameCounter <= frameTotal) {
            x = frameCounter.toFloat()
            x /= frameTotal
            frameCounter++
        } else {
            // The listener gets the state captured at entry. A finished slide out hides the panel
            // and returns without resetting the state; a finished slide in falls to NONE and snaps
            // to the rest positions.
            onGamePartsFrameIoEndListener.onSettingsChanged(this, state)
            if (frameInOutState == FrameState.FRAME_OUT) {
                active = false
                return
            }
            frameInOutState = FrameState.NONE
        }
        when (frameInOutState) {
            FrameState.NONE -> {
                animTop = minTopY
                animBottom = minGoalHeight
            }

            FrameState.FRAME_IN -> {
                x = Easing.OUT_QUAD.ease(x)
                // Slide in: at x = 0 the bottom sits at minTopY, a full box height above rest,
                // while the top keeps the box height; with a rest box of 900..1000, an eased 0.75
                // gives bottom 925 and top 1025.
                animBottom = minGoalHeight + (minTopY - minGoalHeight) * (1 - x)
                animTop = minTopY - minGoalHeight + animBottom
            }

            FrameState.FRAME_OUT -> {
                x = Easing.IN_QUAD.ease(x)
                // Slide out mirrors it, moving up from rest to one box height above.
                animBottom = minGoalHeight + (minTopY - minGoalHeight) * x
                animTop = minTopY - minGoalHeight + animBottom
            }
            else -> {}
        }
    }

    /**
     * True when the point lies inside the header's width and between its animated bottom and topY;
     * all bounds are exclusive.
     */
    override fun isBackHandled(v: Float, v1: Float): Boolean {
        return goalHeight < v && v < goalTopY &&
               animBottom < v1 && v1 < topY
    }

    /** The game screen's header.frameIn() is the header's own slide in. */
    override fun frameIn() = startFrameIn()

    @Synchronized
    fun startFrameIn() {
        // The frame count comes from SizeHolder; marking the header active here makes it drawn and
        // touched from the first slide frame.
        frameTotal = SizeHolder.sizes.animationFrames
        frameCounter = 0
        frameInOutState = FrameState.FRAME_IN
        this.active = true
    }

    /** Drawn and touched: false once the panel has slid out. */
    var active: Boolean
        get() = isShown()
        set(value) = setShown(value)

    fun getGameLevel(): BaseSudokuCell {
        return this.gameLevel
    }

    fun getGameState(): GameState {
        synchronized(gameStateLock) {
            return this.gameState
        }
    }

    /**
     * Draws the right button's texture over it, lifted by 15/192 of its scaled height: the size
     * grows from 0.8 to 2.0 button heights over frames 0 to 60 while alpha falls from 1 to 0; past
     * frame 60 alpha is negative until the counter wraps after 121.
     */
    fun drawHintPulse(gl: GL10) {
        val hx = this.rightButton.centerX
        val hy = this.rightButton.centerY + this.rightButton.scaledHeight * 15f / 192f
        val mSize = rightButton.height * 0.8f
        val mRate = hintPulseFrame / 60f
        val hSize = (1.5f * mRate + 1) * mSize
        GlTextureRenderer.drawTextureCentered(
            gl,
            hx.toFloat(), hy.toFloat(),
            hSize, hSize,
            Assets.common.textureId,
            Assets.common.rightButtonTexture,
            1f, 1f, 1f, 1f - mRate
        )
        hintPulseFrame = if (hintPulseFrame > 120) 0 else hintPulseFrame + 1
    }

    /**
     * All changes happen under gameStateLock; getGameState inside re-enters the same monitor and
     * reads the previous state, because gameState is replaced only at the end.
     */
    fun setGameState(state: GameState, time: Long) {
        synchronized(gameStateLock) {
            when (state) {
                GameState.NOT_YET_STARTED -> {
                    hintPulseFrame = 0
                    this.pauseStartMillis = time
                }

                GameState.IN_PROGRESS -> {
                    // Example with nothing carried in: started at 1000 and paused at 5000 (elapsed
                    // 4000); resuming at 8000 gives pausedTime 3000, startTimeMillis 4000, and
                    // elapsed 8000 - 4000 = 4000 again.
                    val pausedTime: Long = time - this.pauseStartMillis
                    // From NOT_YET_STARTED the clock starts now; from any state other than PAUSE
                    // or NOT_YET_STARTED the start time is kept.
                    if (getGameState() == GameState.NOT_YET_STARTED) {
                        startTimeMillis = time
                    } else if (getGameState() == GameState.PAUSE) {
                        startTimeMillis += pausedTime
                    }
                    // Told the time since pauseStartMillis, whatever the previous state was.
                    onGameStateChangeListener.onTick(pausedTime)
                    elapsedTimeMillis = time - startTimeMillis + pausedDurationMillis
                    if (getGameState() == GameState.PAUSE) {
                        SoundEffect.PI01.play()
                    }
                }

                GameState.PAUSE -> {
                    // A repeated PAUSE is ignored, so the pause start, the sound and the listener
                    // call happen once per pause.
                    if (getGameState() == GameState.PAUSE) {
                        return
                    }
                    this.pauseStartMillis = time
                    elapsedTimeMillis = time - startTimeMillis + pausedDurationMillis
                    onGameStateChangeListener.onDone()
                    SoundEffect.PICO01.play()
                    hintPulseFrame = 0
                }

                // END freezes the elapsed time; any other state only replaces gameState.
                GameState.END -> elapsedTimeMillis = time - startTimeMillis + pausedDurationMillis
                else -> {}
            }
            this.gameState = state
        }
    }

    fun setOnGameStateChangeListener(onGameStateChangeListener: TimedCallback) {
        this.onGameStateChangeListener = onGameStateChangeListener
    }

    /**
     * Frees the label textures; hintText exists only when the constructor got a hint label.
     */
    override fun release() {
        completeText.release()
        if (hintText != null) {
            hintText!!.release()
        }
        skipTutorialText.release()
        zenModeText.release()
    }

    companion object {
        /**
         * One lock object for every instance, so state changes of all headers serialise against
         * each other.
         */
        private val gameStateLock = Any()
    }

    init {
        // Zen mode flag read from saved settings; false when unset.
        this.autoPencilmarkEnabled = FontSettings.getInstance(context).getBoolean("PrK1_B", false)
        this.frameInOutState = FrameState.NONE
        this.tintRed = 1f
        this.tintGreen = 1f
        this.tintBlue = 1f
        // Worked sizes for a 1000 x 200 box: margin 25, unit 40, gridSize 120, buttonHeight 72,
        // starRadius 50.4, and buttonAreaWidth about 316.7.
        val goalWidth = goalTopY - goalHeight
        val areaHeight = minTopY - minGoalHeight
        val buttonAreaWidth = 0.95f * goalWidth / 3.0f
        this.margin = goalWidth * 0.050000012f / 2.0f
        this.unit = 0.2f * areaHeight
        this.gridSize =
            areaHeight - this.unit * 2f
        this.buttonHeight = gridSize * 0.6f
        this.starRadius =
            0.7f * buttonHeight
        val textRight = goalTopY - margin

        val completeString = getString(R.string.app_complete)
        // The complete label is fitted into the width between tutorialButtonX and the right
        // margin, less half a margin and two star radii, and into 95% of buttonHeight.
        val widthLimitedFontSize: Float = GlTextureRenderer.fitTextSizeToBox(
            completeString,
            typeface, textRight - tutorialButtonX - 0.5f * margin - starRadius * 2f, 0.95f * buttonHeight
        )
        this.completeText = TextLabel2(
            completeString,
            widthLimitedFontSize, typeface
        )
        // The limit clock uses the same fitted size, capped at 90% of buttonHeight.
        this.timerFontSize = GlTextureRenderer.measureTextHeight(widthLimitedFontSize, typeface)
            .coerceAtMost(buttonHeight * 0.9f)

        // The arrow size is 90% of the box height but at most half of buttonAreaWidth; for the
        // 1000 x 200 box that is min(180, 158.3) = 158.3.
        val arrowBigSize = (0.9f * areaHeight).coerceAtMost(buttonAreaWidth / 2.0f)

        leftButton = HighlightTile(
            arrowBigSize / 2f + (goalHeight + margin), 0.0f,
            1.0f * arrowBigSize, Assets.common.leftButtonTexture
        )
        // The right arrow's centre sits one arrow size to the right of the left arrow's centre.
        rightButton = HighlightTile(
            leftButton.centerX + arrowBigSize, 0.0f,
            1.0f * arrowBigSize, Assets.common.rightButtonTexture
        )

        leftButton.iconScale = 0.7f
        rightButton.iconScale = 0.7f

        // This box equals the at-rest panel box drawn in drawFrame.
        val textLeft = margin * 0.25f + (rightButton.width / 2.0f + rightButton.centerX)
        val textTop = minTopY - unit
        val textBottom = minGoalHeight + unit

        val completeX = (textLeft + textRight) / 2f
        val completeY = (textTop + textBottom) / 2f

        val completeWidth = textRight - textLeft
        val completeHeight = textTop - textBottom
        // The hint label starts empty and is sized only by hintHeight.
        this.hintText = if (hasHintLabel) {
            val hintSize = GlTextureRenderer.fitTextSizeToHeight(
                typeface, hintHeight
            )
            TextLabel2("", hintSize, typeface)
        } else {
            null
        }

        // The skip and zen labels are fitted to at most 45% of the box height.
        val labelMaxHeight = areaHeight * 0.45f
        val skipTutorialString = getString(R.string.app_skip_tutorial_puzzle)
        this.skipTutorialText = TextLabel2(
            skipTutorialString,
            GlTextureRenderer.fitTextSizeToBox(
                skipTutorialString,
                typeface, 0.95f * completeWidth,
                labelMaxHeight
            ), typeface
        )
        val zenModeString = getString(R.string.app_zen_mode)
        this.zenModeText = TextLabel2(
            zenModeString,
            GlTextureRenderer.fitTextSizeToBox(
                zenModeString,
                typeface, buttonAreaWidth * 0.9f,
                labelMaxHeight
            ), typeface
        )

        // The skip overlay and the timer toggle both cover the whole at-rest panel box.
        tutorialOverlay = IconTile(
            completeX, completeY, completeWidth, completeHeight
        )
        boardFrame = SideLengthWidget(
            completeX, completeY, completeWidth, completeHeight
        )

        this.addButton(leftButton)
        this.addButton(rightButton)

        this.addButton(tutorialOverlay)
        this.addButton(boardFrame)
        this.enabled = true
    }
}
