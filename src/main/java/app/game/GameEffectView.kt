/*
 * Plays a timed celebration over the sudoku board: nine letter sprites drop in one after another,
 * then up to three stars fly to fixed slots, while particle bursts, sparks and sound effects fire
 * at set frames. start() seeds every counter and picks the stage and the number of stars;
 * drawFrame() then advances two counters under the same lock, tick for the letters and frame for
 * the stars, and reads them to choose what to draw. When frame reaches the stage's end count, the
 * listener is notified, and a few frames later the dialog's state machine is run in reverse. Every
 * draw multiplies its alpha by stateMachine.progress. The emit helpers only push particles into
 * the shared ParticleBuffers.buffer.
 */
package app.game

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.dialog.AbstractDialog
import animation.Easing
import animation.Easing.IN_CUBIC
import animation.Easing.OUT_CUBIC
import animation.Easing.OUT_QUAD
import animation.Easing.OUT_QUINT
import app.graphics.GlTextureRenderer
import logging.LogLevel
import app.particle.Particle
import game.sudoku.StarRating
import app.render.ParticleBuffers
import app.sprites.Assets
import app.touch.TouchListener
import app.collections.AppUtil
import com.talderix.MyFatalException
import app.sound.SoundEffect as Se
import com.talderix.firebase.Logging
import kotlinx.coroutines.launch
import render.config.SizeHolder
import texture.GlTextureSet
import texture.TextureSet
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Layout values are fixed in init from the board's bounds, so the star paths follow the board's
 * size and position at construction time.
 */
class GameEffectView(context: Context, val board: SudokuBoard) : AbstractDialog(context), GlTextureSet, TouchListener {
    /**
     * Owns the effect and particle textures; the texture lifecycle overrides below only delegate
     * to it.
     */
    val particleSystem: TextureSet = TextureSet(Assets.effect, Assets.particles)
    /**
     * SCREEN_LOCK makes drawFrame return at once, which also keeps its zero atlas and cell sizes
     * out of the divisions below.
     */
    var stage: LockStage = LockStage.SCREEN_LOCK
    val width: Float
    val centerX: Float
    val centerY: Float
    /**
     * Letter clock, stepped once per drawn frame; start() sets it negative so the first letter
     * waits.
     */
    var tick: Int = 0
    /**
     * Frames each letter takes to fly in; letter n animates while tick lies between n*stepFrames
     * and (n+1)*stepFrames.
     */
    var stepFrames: Int = 0
    /**
     * Length in frames of one star phase; every star timing and the end check are multiples of it.
     */
    var phaseLength: Int = 0
    /**
     * Star clock, stepped only once tick has passed 13*stepFrames, and reset to 0 when the third
     * star settles.
     */
    var frame: Int = 0

    /**
     * Must be set, directly or through listener, before the end frame is reached; reading an unset
     * lateinit throws.
     */
    lateinit var _onGameEndListener: HistoryListener
    /** The engine is working out a hint; the effect waits for it. */
    @Volatile
    var busy = false

    /** The same listener, as the game screen sets it. */
    var listener: HistoryListener
        get() = _onGameEndListener
        set(value) { _onGameEndListener = value }

    // 第1段階（1星）
    val firstStartX: Float
    val firstStartY: Float
    var firstX: Float = 0f
    var firstY: Float = 0f
    var firstSize: Float = 0f
    var firstAlpha: Float = 0f
    val firstStartSize: Float
    val firstEndX: Float
    val firstEndY: Float
    val firstEndSize: Float
    /**
     * All the needed phase flags are raised together in start(); the else-if chain in drawFrame
     * runs them one at a time, first to third.
     */
    var firstPhase: Boolean = false // 1星
    var firstDone: Boolean = false

    // 第2段階（2星）
    val secondStartX: Float
    val secondStartY: Float
    var secondX: Float = 0f
    var secondY: Float = 0f
    var secondSize: Float = 0f
    var secondAlpha: Float = 0f
    val secondStartSize: Float
    val secondEndY: Float
    val secondEndSize: Float
    var secondPhase: Boolean = false // 2星
    var secondDone: Boolean = false

    // 第3段階（3星）
    val thirdStartX: Float
    val thirdEndX: Float
    var thirdX: Float = 0f
    var thirdY: Float = 0f
    var thirdSize: Float = 0f
    var thirdAlpha: Float = 0f
    val thirdStartSize: Float
    val burstY: Float
    val thirdEndY: Float
    var thirdPhase: Boolean = false // 3星
    var thirdDone: Boolean = false

    /**
     * Size the third star starts its flight at, equal to the first star's start size.
     */
    val finalSize: Float

    /**
     * Raised when the third star settles; it only schedules the three closing explosions.
     */
    var finalPhase = false

    // set on start, cleared once the end callback has been delivered
    var endPending: Boolean = false

    /**
     * Used only for the elapsed milliseconds written in the end log line.
     */
    var startNanos: Long? = null

    init {
        width = board.right - board.left
        centerX = (board.right + board.left) / 2.0f
        centerY = (board.top + board.bottom) / 2.0f
        // Positions below are given for a board 1280 units wide and scaled to the real width; with
        // width 640, scale is 0.5, so leftX = left+170, rightX = left+470, targetY = bottom+500,
        // entryY = bottom+580.
        val scale = width / 1280.0f
        val targetY = 1000 * scale + board.bottom
        val entryY = 1160 * scale + board.bottom
        val leftX = 340 * scale + board.left
        val rightX = 940 * scale + board.left
        // When mirrored, the first star lands on the right and the third on the left; otherwise
        // the other way round.
        val clearScaledRightStar = AbstractDialog.mirrored
        firstEndX = if (clearScaledRightStar) rightX else leftX
        firstEndY = targetY
        // Stars shrink from 700*scale on entry to 280*scale at rest; with scale 0.5 that is 350
        // down to 140.
        firstEndSize = 280 * scale
        firstStartX = firstEndX
        firstStartY = entryY
        firstStartSize = 700 * scale
        // The second star uses the middle column; its start and end fields swap the first star's
        // values, so the draw code interpolates from the End to the Start fields.
        secondStartX = scale * 640 + board.left
        secondStartY = firstEndY
        secondStartSize = firstEndSize
        secondEndY = firstStartY
        secondEndSize = firstStartSize
        // Picks whichever side the first star did not take, so the three resting stars fill left,
        // middle and right.
        thirdStartX = if (!clearScaledRightStar) rightX else leftX
        burstY = secondStartY
        thirdStartSize = secondStartSize
        thirdEndX = thirdStartX
        thirdEndY = secondEndY
        finalSize = secondEndSize
        // Hidden until start() enables it.
        enabled = false
    }

    /**
     * Runs once per GL frame under the same monitor that start() takes, so a restart can never
     * interleave with a half-drawn frame.
     */
    override fun drawFrame(gl: GL10) {
        synchronized(this) {
            if (stage == LockStage.SCREEN_LOCK) return
            tick++
            if (frame == stage.endPhases * phaseLength) {
                // Both end checks come before frame is stepped, so each fires on exactly one
                // frame; for COMPLETE_CLEARED with phaseLength 54 the callback runs at frame 216.
                val nanos = startNanos
                Logging.logAt(
                    LogLevel.INFO,
                    "GameEffect",
                    "draw -> call onGameEffectEnd [${if (nanos == null) "n/a" else (System.nanoTime() - nanos) / 1000000L}ms]=Ads Loading Length"
                )
                // Clears endPending so the later fade check can tell the callback went out.
                _onGameEndListener.onHistoryChanged(stage)
                endPending = false
            } else if (frame == stage.endPhases * phaseLength + SizeHolder.empty.paddingY) {
                Logging.logAt(LogLevel.INFO, "GameEffect", "draw -> set GameEffect invisible.")
                if (endPending) {
                    Logging.recordException(MyFatalException("race condition occurred !"))
                }
                stateMachine.startReverse(SizeHolder.empty.fadeFrames)
            }
            gl.glEnable(GL10.GL_BLEND)
            // Premultiplied-alpha blending; the matching glDisable at the end of this block must
            // stay paired with this call.
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
            val count = stage.offsetsX.size
            // Screen width of one letter cell: cellWidth/atlasWidth of 80% of the board width;
            // with 256/884 that is about 23% of 0.8*width.
            var texA = 0.8f * width * stage.cellWidth / stage.atlasWidth.toFloat()
            var texH = texA * stage.cellHeight / stage.cellWidth.toFloat()
            var flashFired = false
            for (index in 0 until count) {
                // Letter n stays hidden until tick passes n*stepFrames, so with stepFrames 18 the
                // letters appear 18 ticks apart.
                if (tick <= index * stepFrames) continue
                val tx = stage.textureX[index]
                val ty = stage.textureY[index]
                var posX = centerX + stage.offsetsX[index] * texA / stage.cellWidth.toFloat()
                var posY = centerY

                val scale: Float
                if (tick < (index + 1) * stepFrames) {
                    // Progress runs from 0 up to just under 1 across the letter's flight; it
                    // raises the colour multiplier from 0.6 and removes the extra horizontal
                    // offset.
                    val progress = (tick % stepFrames) / stepFrames.toFloat()
                    scale = 0.6f + progress
                    posX += (1f - progress) * stage.offsetsX[index] * texA / stage.cellWidth.toFloat()
                    // Starts the letter 0.5*width above its resting Y and eases down with
                    // OUT_BACK, which passes the target before settling.
                    posY -= (1f - Easing.OUT_BACK.ease(progress)) * 0.5f * width
                    // Enlarges the letter up to three times at progress 0 down to near one at the
                    // end of its flight.
                    texA *= 3f - progress * 2f
                    texH = texA * stage.cellHeight / stage.cellWidth.toFloat()
                    // The last frame of a letter's flight plays that letter's sound and a particle
                    // burst; with stepFrames 18, letter 2 fires on tick 53.
                    if ((index + 1) * stepFrames - 1 == tick) {
                        stage.sounds[index].play()
                        emitBurst(posX, posY)
                    }
                } else if (tick == (count + 1) * stepFrames) {
                    // イルミネーション
                    flashFired = true
                    // At tick (count+1)*stepFrames, 180 with stepFrames 18, every letter is
                    // already settled, so this branch marks the one-off flash that runs after the
                    // loop.
                    scale = 1f
                } else {
                    scale = 1f
                }

                GlTextureRenderer.drawCroppedTextureCentered(
                    gl, posX, posY,
                    texA, texH,
                    Assets.effect.textureId,
                    tx, ty, stage.cellWidth, stage.cellHeight,
                    1f, 1f, 1f, scale * stateMachine.progress
                )

                // Each visible letter sheds a spark every scaleValue(30) ticks.
                if (tick % SizeHolder.empty.scaleValue(30) == 0) emitSpark(posX, posY)
            }

            if (flashFired) {
                Se.FLASHING03.play()
                // The board's white flash runs on a background coroutine so this GL frame is not
                // held up.
                CoroutineScope(Dispatchers.Default).launch { board.flashWhite() }
            }

            // Stars begin only after tick passes 13*stepFrames, well after the last letter lands.
            if (tick > 13 * stepFrames) {
                if (frame >= 0) {
                    if (firstPhase) {
                        // Linear flight from the entry point to the left or right slot; alpha
                        // starts at 0.5 and reaches 1.5 by the end.
                        val progress = frame / phaseLength.toFloat()
                        firstX = firstStartX + (firstEndX - firstStartX) * progress
                        firstY = firstStartY + (firstEndY - firstStartY) * progress
                        firstSize = firstStartSize + (firstEndSize - firstStartSize) * progress
                        firstAlpha = progress + 0.5f
                        // Impact at 80% of the phase, frame 43 when phaseLength is 54, with a
                        // sound and an explosion at the resting slot.
                        if (frame == (phaseLength * 0.8f).toInt()) {
                            Se.KIRA_A.play()
                            emitExplosion(firstEndX, firstEndY)
                        }
                        if (frame >= phaseLength) {
                            firstPhase = false
                            firstDone = true
                        }
                    } else if (secondPhase) {
                        // Phase two uses frames phaseLength..2*phaseLength, so progress is rebased
                        // by subtracting one phase length.
                        val progress = (frame - phaseLength) / phaseLength.toFloat()
                        secondX = secondStartX
                        // Moves from entryY to targetY in the middle column while shrinking from
                        // the large to the resting size.
                        secondY = secondEndY + (secondStartY - secondEndY) * progress
                        secondSize = secondEndSize + (secondStartSize - secondEndSize) * progress
                        secondAlpha = progress + 0.5f
                        if (frame == phaseLength + (phaseLength * 0.8f).toInt()) {
                            Se.KIRA_C.play()
                            emitExplosion(secondStartX, secondStartY)
                        }
                        if (frame >= phaseLength * 2) {
                            secondPhase = false
                            secondDone = true
                        }
                    } else if (thirdPhase) {
                        // Phase three is rebased by two phase lengths and flies straight down from
                        // entryY to burstY at a fixed X.
                        val progress = (frame - phaseLength * 2) / phaseLength.toFloat()
                        thirdX = thirdEndX + (thirdStartX - thirdEndX) * progress
                        thirdY = thirdEndY + (burstY - thirdEndY) * progress
                        thirdSize = finalSize + (thirdStartSize - finalSize) * progress
                        thirdAlpha = progress + 0.5f
                        if (frame == phaseLength * 2 + (phaseLength * 0.8f).toInt()) {
                            Se.KIRA_F.play()
                            emitExplosion(thirdStartX, burstY)
                        }
                        // Restarting frame at 0 makes the end check count again from here, and
                        // flips control to finalPhase.
                        if (frame >= phaseLength * 3) {
                            thirdPhase = false
                            thirdDone = true
                            finalPhase = true
                            frame = 0
                        }
                    } else if (finalPhase) {
                        // Closing explosions land one phase after the third star, then
                        // phaseLength/6 and phaseLength/3 later: frames 54, 63 and 72 for a length
                        // of 54.
                        if (frame == phaseLength) {
                            Se.STAR_THREE.play()
                            emitExplosion(firstEndX, firstEndY)
                        } else if (frame == phaseLength + phaseLength / 6) {
                            emitExplosion(secondStartX, secondStartY)
                        } else if (frame == phaseLength + phaseLength / 3) {
                            emitExplosion(thirdStartX, burstY)
                        }
                    }
                }
                // Stepped after the phase logic, so the impact and end checks above compare
                // against the value before this increment.
                frame++


                if (firstAlpha > 0f) {
                    // A moving star is drawn whenever its alpha is positive, which only happens
                    // once its phase has run at least one frame.
                    GlTextureRenderer.drawTextureCentered(
                        gl,
                        firstX,
                        firstY,
                        firstSize,
                        firstSize,
                        Assets.common.textureId,
                        Assets.common.texture,
                        1f,
                        1f,
                        1f,
                        firstAlpha * stateMachine.progress
                    )
                }
                if (secondAlpha > 0f) {
                    GlTextureRenderer.drawTextureCentered(
                        gl,
                        secondX,
                        secondY,
                        secondSize,
                        secondSize,
                        Assets.common.textureId,
                        Assets.common.texture,
                        1f,
                        1f,
                        1f,
                        secondAlpha * stateMachine.progress
                    )
                }
                if (thirdAlpha > 0f) {
                    GlTextureRenderer.drawTextureCentered(
                        gl,
                        thirdX,
                        thirdY,
                        thirdSize,
                        thirdSize,
                        Assets.common.textureId,
                        Assets.common.texture,
                        1f,
                        1f,
                        1f,
                        thirdAlpha * stateMachine.progress
                    )
                }

                // A settled star is drawn at its resting slot and size with only the fade
                // multiplier as alpha.
                if (firstDone) {
                    GlTextureRenderer.drawTextureCentered(
                        gl,
                        firstEndX,
                        firstEndY,
                        firstEndSize,
                        firstEndSize,
                        Assets.common.textureId,
                        Assets.common.texture,
                        1f,
                        1f,
                        1f,
                        stateMachine.progress
                    )
                }
                if (secondDone) {
                    GlTextureRenderer.drawTextureCentered(
                        gl,
                        secondStartX,
                        secondStartY,
                        secondStartSize,
                        secondStartSize,
                        Assets.common.textureId,
                        Assets.common.texture,
                        1f,
                        1f,
                        1f,
                        stateMachine.progress
                    )
                }
                if (thirdDone) {
                    GlTextureRenderer.drawTextureCentered(
                        gl,
                        thirdStartX,
                        burstY,
                        thirdStartSize,
                        thirdStartSize,
                        Assets.common.textureId,
                        Assets.common.texture,
                        1f,
                        1f,
                        1f,
                        stateMachine.progress
                    )
                }
                // Each settled star emits one particle every 2*phaseLength frames; offsets of a
                // third and two thirds of that period stagger them, so with 54 the first fires at
                // frame 0, the third at 36 and the second at 72.
                if (firstDone && frame % (phaseLength * 2) == 0) emitParticles(
                    firstEndX,
                    firstEndY,
                    1
                )
                if (secondDone && (frame + phaseLength * 2 / 3) % (phaseLength * 2) == 0) emitParticles(
                    secondStartX,
                    secondStartY,
                    1
                )
                if (thirdDone && (frame + phaseLength * 4 / 3) % (phaseLength * 2) == 0) emitParticles(
                    thirdStartX,
                    burstY,
                    1
                )
            }

            // Restores blending state for whatever draws after this dialog.
            gl.glDisable(GL10.GL_BLEND)
        }
    }

    /**
     * Sprays 48 particles around a point: even indexes use the burst sprite, odd ones a random
     * spark sprite tinted with half blue.
     */
    fun emitBurst(x: Float, y: Float) {
        val spread = width * 0.1f
        val appRandom = AppUtil.random
        for (i in 0 until 48) {
            // turns lies in [0, 2), so angle covers a full circle in radians.
            val turns = (appRandom.nextFloat() * 2f).toDouble()
            // Travel distance is 1.2 to 2.2 times a tenth of the board width; the start point sits
            // 1/18 of that out from the centre.
            val radius = (appRandom.nextFloat() + 1.2f) * spread
            val angle = (turns * PI).toFloat()
            val dx = radius * cos(angle)
            val dy = radius * sin(angle)
            val speed = spread * (1f + appRandom.nextFloat()) / 6f
            val dir = (appRandom.nextFloat() - 0.5f) * 30
            val life = 30 + appRandom.nextInt(10)

            val ratio = 1f

            if (i % 2 == 0) {
                Particle.particleIn(
                    ParticleBuffers.buffer,
                    Assets.particles.burstParticle,
                    x + dx / 18,
                    y + dy / 18,
                    speed * 1.25f,
                    OUT_CUBIC, OUT_CUBIC, dx, dy, 0.95f, 20, 0f, dir,
                    OUT_QUINT,
                    IN_CUBIC,
                    1f, 1f, 1f, 1f, 0,
                    life
                )
            } else {
                Particle.particleIn(
                    ParticleBuffers.buffer,
                    Assets.particles.sparkParticles.pick(),
                    x + dx / 18,
                    y + dy / 18, speed, OUT_CUBIC, OUT_CUBIC, dx, dy, 0.95f, 20, 0f, dir,
                    OUT_QUINT,
                    IN_CUBIC,
                    1f, 1f, 0.5f, ratio,
                    0,
                    life
                )
            }
        }
    }

    /** An item was used: a burst of particles over the middle of the board. */
    fun playItemEffect() = emitBurst(centerX, centerY)

    /**
     * Same as playItemEffect.
     */
    fun refresh() = playItemEffect()

    /**
     * Emits one spark particle near a point, offset up to a tenth of the board width on each axis.
     */
    fun emitSpark(x: Float, y: Float) {
        val spread = width * 0.2f
        val appRandom = AppUtil.random
        for (i in 0 until 1) {
            val centerX = x + (appRandom.nextFloat() - 0.5f) * spread
            val centerY = y + (appRandom.nextFloat() - 0.5f) * spread
            val speed = spread * (1f + appRandom.nextFloat()) / 4f
            val scale = 1f + appRandom.nextFloat() * 5.0f/1000f
            val dir = (appRandom.nextFloat() - 0.5f) * 15
            val ratio = 0.3f + appRandom.nextInt(6)/10f
            val life = 40 + appRandom.nextInt(20)

            // Eight colour picks: 0, 1 or 2 drop red, green or blue, and the other five leave the
            // spark white.
            val color = appRandom.nextInt(8)
            val br = if (color == 0) 0f else 1f
            val bg = if (color == 1) 0f else 1f
            val bb = if (color == 2) 0f else 1f


            Particle.particleIn(
                ParticleBuffers.buffer,
                Assets.particles.sparkParticles.pick(),
                centerX, centerY, speed, Easing.ZERO, Easing.ZERO, 0f, 0f, scale, 10, 0f, dir,
                OUT_CUBIC,
                OUT_CUBIC,
                br, bg, bb, ratio,
                0,
                life,
            )
        }
    }

    /**
     * pattern is the number of particles emitted; zero or less emits none.
     */
    fun emitParticles(x: Float, y: Float, pattern: Int) {
        val spread = width * 0.2f
        val appRandom = AppUtil.random
        for (i in 0 until pattern) {
            val centerX = x + (appRandom.nextFloat() - 0.5f) * spread
            val centerY = y + (appRandom.nextFloat() - 0.5f) * spread
            val speed = spread * (1f + appRandom.nextFloat()) / 7f
            val scale = 1f + appRandom.nextFloat() * 1f/100f
            val dir = (appRandom.nextFloat() - 0.5f) * 12
            // Colour ratio is 0.5, 0.6 or 0.7.
            val ratio = 0.5f + appRandom.nextInt(3)/10f
            val life = 40 + appRandom.nextInt(20)
            Particle.particleIn(
                ParticleBuffers.buffer,
                Assets.particles.sparkParticles.pick(),
                centerX, centerY, speed, Easing.ZERO, Easing.ZERO, 0f, 0f, scale, 10, 0f, dir,
                OUT_CUBIC,
                OUT_CUBIC,
                1f, 1f, 1f, ratio,
                0,
                life,
            )
        }
    }

    /**
     * Builds one star impact out of layered effects: 10 rays, 32 explosion pieces, 5 large and 2
     * small waves, 6 sparks, then 3 drift particles.
     */
    fun emitExplosion(x: Float, y: Float) {
        val appRandom = AppUtil.random
        // burstSize is a fifth of the board width; the large wave base is twice that and the
        // medium one equals it.
        val largeRaySize = 4 * (width * 0.2f) / 2f
        val mediumRaySize = 2 * (width * 0.2f) / 2f
        val burstSize = width * 0.2f

        // Start points are radius/(burstSize/10) out from the centre, which is 10 to 20 units
        // whatever the board width, since radius is 1 to 2 times burstSize.
        for (i in 0 until 10) {
            val turns = (appRandom.nextFloat() * 2f).toDouble()
            val radius = (appRandom.nextFloat() + 1.0f) * burstSize
            val angle = (turns * PI).toFloat()
            val dx = cos(angle) * radius
            val dy = radius * sin(angle)
            val size = burstSize / 7f * (appRandom.nextFloat() + 1f)
            val duration = 72 + appRandom.nextInt(36)
            Particle.particleIn(
                ParticleBuffers.buffer,
                Assets.particles.rayParticle,
                x + dx / (burstSize / 10f),
                y + dy / (burstSize / 10f),
                size * 2,
                OUT_CUBIC, OUT_CUBIC, dx, dy,
                0.9f,
                20, 0f, 0f, OUT_QUINT, IN_CUBIC,
                0.4f, 1f, 1f, 0.9f,
                0,
                duration
            )
        }

        // Same angle and radius as the rays, plus a random start rotation and spin of up to 20
        // either way; lifetimes are 72 to 107.
        for (i in 0 until 32) {
            val turns = (appRandom.nextFloat() * 2f).toDouble()
            val radius = (appRandom.nextFloat() + 1.0f) * burstSize
            val angle = (turns * PI).toFloat()
            val dx = cos(angle) * radius
            val dy = radius * sin(angle)
            val size = burstSize / 7f * (appRandom.nextFloat() + 1f)
            val dir = appRandom.nextInt(360).toFloat()
            val dirPower = (appRandom.nextFloat() - 0.5f) * 40
            val duration = 72 + appRandom.nextInt(36)
            Particle.particleIn(
                ParticleBuffers.buffer,
                Assets.particles.explosionParticle,
                x + dx / (burstSize / 10f),
                y + dy / (burstSize / 10f),
                size,
                OUT_CUBIC, OUT_CUBIC, dx, dy,
                0.95f,
                20, dir, dirPower, OUT_QUINT, IN_CUBIC,
                1f, 1f, 1f,
                1f,
                0,
                duration
            )
        }

        // 幾何学的爆発光波
        for (i in 0 until 5) {
            // Large waves sit on the centre with sizes of two to four burst sizes and short lives
            // of 6 to 17.
            val size = largeRaySize * (1 + appRandom.nextFloat())
            val duration = 6 + appRandom.nextInt(12)
            val phase = appRandom.nextInt(360).toFloat()
            Particle.particleIn(
                ParticleBuffers.buffer,
                Assets.particles.waveParticle, x, y, size, Easing.ZERO, Easing.ZERO, 0f, 0f, 0.95f, 3, phase, 8f,
                OUT_CUBIC,
                OUT_CUBIC,
                1f, 1f, 1f, 0.4f,
                0, duration
            )
        }

        // 小規模の幾何学的爆発光波
        for (i in 0 until 2) {
            // Small waves use quadratic easing, a different argument after the colour values, and
            // last 11 to 22.
            val size = mediumRaySize * (1 + appRandom.nextFloat())
            val duration = 11 + appRandom.nextInt(12)
            val phase = appRandom.nextInt(360).toFloat()
            Particle.particleIn(
                ParticleBuffers.buffer,
                Assets.particles.waveParticle, x, y, size, OUT_QUAD, OUT_QUAD, 0f, 0f, 1.1f, 4, phase, 6f,
                IN_CUBIC,
                IN_CUBIC,
                1f, 1f, 1f, 0.3f,
                5, duration
            )
        }

        // 火花
        for (i in 0 until 6) {
            // Sparks scatter within three eighths of burstSize of the centre on each axis.
            val scaleX = x + (appRandom.nextFloat() - 0.5f) * burstSize * 0.75f
            val scaleY = y + (appRandom.nextFloat() - 0.5f) * burstSize * 0.75f
            val scale = burstSize * (1 + appRandom.nextFloat()) / 7f
            val rotation = appRandom.nextInt(360).toFloat()
            val rotationSpeed = (appRandom.nextFloat() - 0.5f) * 10
            // One random value from 0 to 19 is used both in the argument before the rotation and
            // in the one after the colour values.
            val duration = appRandom.nextInt(20)


            Particle.particleIn(
                ParticleBuffers.buffer,
                Assets.particles.sparkParticles.pick(),
                scaleX, scaleY, scale, Easing.ZERO, Easing.ZERO, 0f, 0f, 0.98f, 5 + duration, rotation, rotationSpeed,
                OUT_QUINT,
                OUT_CUBIC,
                1f, 1f, 1f, 1f,
                duration,
                18 + appRandom.nextInt(36)
            )
        }
        // Adds the same drifting particles the settled stars emit, so an impact also leaves
        // trailing particles.
        emitParticles(x, y, 3)
    }

    /**
     * Holds the same monitor as drawFrame, so every field below changes between frames, never
     * during one.
     */
    @Synchronized
    fun start(mode: LockStage, rating: StarRating?) {
        startNanos = System.nanoTime()
        endPending = true
        stage = mode
        // Timings come from scaleValue; if it returned its argument, letters would step every 18
        // frames, star phases would last 54, and the first letter would appear 21 frames after
        // start.
        val sizes = SizeHolder.empty
        stepFrames = sizes.scaleValue(18)
        tick = -sizes.scaleValue(20)
        phaseLength = sizes.scaleValue(54)
        // Restores full alpha for the fade multiplier a previous run may have reversed.
        stateMachine.progress = 1f
        // Drops particles left from any earlier run before new ones are emitted.
        ParticleBuffers.resetParticles()
        // With a null rating nothing in this block runs, so star flags, positions and frame keep
        // their previous values.
        rating?.apply {
            // NOT_YET leaves the phase flags as they were but still clears the done flags, star
            // state and frame below.
            when (this) {
                StarRating.NOT_YET -> {}
                StarRating.STAR_1 -> {
                    firstPhase = true
                    secondPhase = false
                    thirdPhase = false
                }

                StarRating.STAR_2 -> {
                    firstPhase = true
                    secondPhase = true
                    thirdPhase = false
                }

                StarRating.STAR_3 -> {
                    firstPhase = true
                    secondPhase = true
                    thirdPhase = true
                }
            }
            // finalPhase is set only by the end of phase three, so clearing it here keeps a
            // restarted run from firing closing explosions early.
            finalPhase = false
            // 完了時フラグもリセットして開始
            firstDone = false
            secondDone = false
            thirdDone = false

            firstX = 0f
            firstY = 0f
            firstSize = 0f
            firstAlpha = 0f
            secondX = 0f
            secondY = 0f
            secondSize = 0f
            secondAlpha = 0f
            thirdX = 0f
            thirdY = 0f
            thirdSize = 0f
            thirdAlpha = 0f
            frame = 0
        }
        // endPending is already set above, so the end check in drawFrame can detect a callback
        // that never went out.
        super.enabled = true
    }

    /**
     * Puts the view into SCREEN_LOCK, so drawFrame draws nothing, while enabling it and setting
     * endPending.
     */
    fun reset() {
        start(LockStage.SCREEN_LOCK, null)
    }

    /**
     * Every pointer and back-press handler returns true, so input goes to this dialog while it is
     * up.
     */
    override fun onPointerDown(x: Float, y: Float): Boolean {
        return true
    }

    /**
     * Texture load, delete and release all pass straight to particleSystem.
     */
    override fun loadTextures(context: Context, gl: GL10) {
        particleSystem.loadTextures(context, gl)
    }

    /**
     * Reports that the dialog may be dismissed.
     */
    override fun canDismiss(): Boolean {
        return true
    }

    override fun onPointerMove(x: Float, y: Float): Boolean {
        return true
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onPointerUp(x: Float, y: Float): Boolean {
        return true
    }

    override fun deleteTextures(gl: GL10) {
        particleSystem.deleteTextures(gl)
    }

    override fun release() {
        particleSystem.release()
    }

    override fun onPointerCancel(x: Float, y: Float): Boolean {
        return true
    }

    /**
     * Per-stage data: endPhases times phaseLength gives the end frame; atlasWidth and the cell
     * sizes scale the letter sprites; the four arrays are read by the same index, whose count
     * comes from offsetsX.size, so each must be at least that long.
     */
    enum class LockStage(
        val endPhases: Int,
        val atlasWidth: Int,
        val offsetsX: IntArray,
        val textureX: IntArray,
        val textureY: IntArray,
        val cellWidth: Int,
        val cellHeight: Int,
        val sounds: Array<Se>
    ) {
        /**
         * Zero atlas and cell sizes are only safe because drawFrame returns before it divides by
         * them.
         */
        SCREEN_LOCK(
            0,
            0,
            XValue,
            YValue,
            TimerOffsets,
            0,
            0,
            TimerSE
        ),

        /**
         * Shares every table with the stages below and ends after 4 phase lengths instead of 6.
         */
        COMPLETE_CLEARED(
            4,
            884,
            XValue,
            YValue,
            TimerOffsets,
            InitWidth,
            InitHeight,
            TimerSE
        ),
        /**
         * Ends after 6 phase lengths, giving more time before the end callback.
         */
        COMPLETE_CLEARED_ADS(
            6,
            884,
            XValue,
            YValue,
            TimerOffsets,
            InitWidth,
            InitHeight,
            TimerSE
        ),
        LAST_OF_STOPPING_ADS(
            6,
            884,
            XValue,
            YValue,
            TimerOffsets,
            InitWidth,
            InitHeight,
            TimerSE
        );
    }

    /**
     * Shared tables for the stages; all four arrays have nine entries, one per letter, kept in the
     * same order.
     */
    companion object {
        const val InitWidth = 0x100
        const val InitHeight = 0x100
        /**
         * Played in order, one per letter as it lands.
         */
        val TimerSE = arrayOf(
            Se.SYARA01,
            Se.SYARA02,
            Se.SYARA03,
            Se.SYARA04,
            Se.SYARA05,
            Se.SYARA06,
            Se.SYARA07,
            Se.SYARA08,
            Se.SYARA09
        )
        val XValue = intArrayOf(
            -433,
            -320,
            -176,
            -31,
            53,
            134,
            225,
            316,
            451
        )
        val YValue = intArrayOf(
            0 * InitHeight,
            1 * InitHeight,
            2 * InitHeight,
            3 * InitHeight,
            0 * InitHeight,
            1 * InitHeight,
            2 * InitHeight,
            1 * InitHeight,
            3 * InitHeight
        )
        /**
         * Passed to the stages as their textureY values, next to XValue as offsetsX and YValue as
         * textureX.
         */
        val TimerOffsets = intArrayOf(1 * 0, 1 * 0, 1 * 0, 1 * 0, 1 * InitWidth, 1 * InitWidth, 1 * InitWidth, 1 * InitWidth, 1 * InitWidth)
    }
}
