/*
 * Draws one numbered slot of a level-select grid as a tinted textured button, laid out in rows of
 * four below its parent area. The constructor places the slot from its index. draw() renders a
 * background, the number and a state icon in Palette.current colours. isHighlighted() drives the
 * tint, the dimming and the choice of icon for unrated slots. The star count comes from
 * currentState, which BaseSudokuCell's setState fills.
 */
package app.gamelevel

import android.content.Context
import level.Level2
import com.talderix.easysudoku.core.Game as Palette
import app.dialog.AbstractDialog
import app.font.FontPreset as NumericType
import game.sudoku.BackgroundPattern
import game.sudoku.GameKind
import game.sudoku.StarRating
import app.graphics.GlTextureRenderer
import app.graphics.GlTextureRenderer.NumericAlign
import app.screen.App
import app.sprites.Assets
import javax.microedition.khronos.opengles.GL10

@Suppress("OverridingDeprecatedMember")
class NumericCell(c: Context,
                  _numericType: NumericType,
                  gridPosition: Level2,
                  level: Int,
                  value: Int,
                  parentWidth: Float,
                  parentHeight: Float,
                  indexIn4x4Grid: Int,
                  timeLimit: Long,
                  sudokuType: BackgroundPattern) : BaseSudokuCell(c,
        parentWidth * 0.19f,
        parentWidth * 0.19f,
        gridPosition, level, value, sudokuType, GameKind.GAME, timeLimit) {

    val numericType: NumericType = _numericType

    /** The colour theme the slot is drawn in. */
    private val theme: Palette get() = Palette.current

    init {
        // Four cells per row, centred horizontally below the parent area
        val size = getWidth()
        val spacingX = 0.15f * size
        val spacingY = 0.5f * size
        // Column is index % 4 and row is index / 4, with gaps of 0.15 × size across and 0.5 × size
        // down, and the row of four cells plus three gaps centred in parentWidth. With size 100
        // and parentWidth 600, the row spans 445 and the margin is 77.5. Index 5 then gets a left
        // edge of 115 + 77.5 = 192.5, x 242.5 and y parentHeight + 250.
        val x = (spacingX + size) * (indexIn4x4Grid % 4) + (parentWidth - (3 * spacingX + 4 * size)) / 2f
        val half = size / 2f
        setPosition(x + half, (spacingY + size) * (indexIn4x4Grid / 4) + (parentHeight + spacingY) + half)
        setScale(0.7f)
    }

    override fun draw(gl: GL10) {
        gl.glEnable(GL10.GL_BLEND)
        // Premultiplied-alpha blending stays on for the whole method and is switched off at its
        // end, so later drawing does not inherit it.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        val tex = Assets.common
        val resId = tex.textureId
        val size = getScaledWidth()

        val x0 = getCenterX() - size / 2f
        val y0 = getCenterY() + size / 2f
        val x1 = getCenterX() + size / 2f
        val y1 = getCenterY() - size / 2f
        val highlighted = isHighlighted()
        val opacity = if (highlighted) 1.00f else 0.70f
        // Slots that are neither rated nor current dim to 70%. This factor scales the tint, then
        // the text colour, and again the number's alpha.
        val colorScale = theme.brightness * theme.colorScale * opacity

        val cr: Float
        val cg: Float
        val cb: Float

        // Ordinal 0 is NOT_YET, 1 to 3 is the number of star icons shown
        when (currentState.ordinal) {
            1 -> {
                cr = Palette.current.oneStarRed
                cg = Palette.current.oneStarGreen
                cb = Palette.current.oneStarBlue
            }
            2 -> {
                cr = Palette.current.twoStarsRed
                cg = Palette.current.twoStarsGreen
                cb = Palette.current.twoStarsBlue
            }
            3 -> {
                cr = Palette.current.threeStarsRed
                cg = Palette.current.threeStarsGreen
                cb = Palette.current.threeStarsBlue
            }
            else -> {
                cr = if (highlighted) Palette.current.activeRed else Palette.current.inactiveRed
                cg = if (highlighted) Palette.current.activeGreen else Palette.current.inactiveGreen
                cb = if (highlighted) Palette.current.activeBlue else Palette.current.inactiveBlue
            }
        }

        val r0 = cr * colorScale
        val g0 = cg * colorScale
        val b0 = cb * colorScale

        // Both styles draw the tinted background first, then the untinted foreground over the same
        // rectangle.
        if (theme.alternateStyle) {
            GlTextureRenderer.drawTextureAtCorner(gl, x0, y0, x1, y1, resId, tex.buttonBackgroundAlt, r0, g0, b0, animation.alpha)
            GlTextureRenderer.drawTextureAtCorner(gl, x0, y0, x1, y1, resId, tex.buttonForegroundAlt, 1f, 1f, 1f, animation.alpha)
        } else {
            GlTextureRenderer.drawTextureAtCorner(gl, x0, y0, x1, y1, resId, tex.buttonBackground, r0, g0, b0, animation.alpha)
            GlTextureRenderer.drawTextureAtCorner(gl, x0, y0, x1, y1, resId, tex.buttonForeground, 1f, 1f, 1f, animation.alpha)
        }

        // The nudge scales against a 192 reference: at size 192 it is 15 units, or 5 in the
        // alternate style.
        val yOffset = (if (theme.alternateStyle) 5f else 15f) * size / 192f
        val numberSize = size * 0.3f
        val iconOffset = size * 0.16f
        val textColor = colorScale * Palette.current.textBrightness
        val numberOpacity = animation.alpha * opacity
        // Values of 1000 and above pass a larger shift to drawNumber.
        val digitShift = if (value < 1000) -0.38f else -0.45f

        // The number sits at yOffset + iconOffset and the icons at yOffset − iconOffset, so they
        // are 0.32 × size apart.
        GlTextureRenderer.drawNumber(gl,
            getCenterX(),
            getCenterY() + yOffset + iconOffset,
            numberSize,
            numberSize,
            numericType.regular,
            value,
            digitShift,
            false,
            NumericAlign.CENTER,
            false,
            textColor, textColor, textColor,
            numberOpacity)

        when (currentState.ordinal) {
            // An unrated current slot shows the check icon at full alpha. An unrated locked slot
            // shows the smaller inactive icon, with its alpha also cut to 70%.
            0 -> if (highlighted) {
                val checkIcon = if (AbstractDialog.mirrored) tex.checkIconMirrored else tex.checkIcon
                val iconSize = numberSize * 1.1f
                GlTextureRenderer.drawTextureCentered(gl, getCenterX(), getCenterY() + yOffset - iconOffset, iconSize, iconSize, resId, checkIcon, textColor, textColor, textColor, animation.alpha)
            } else {
                val iconSize = numberSize * 0.82f
                GlTextureRenderer.drawTextureCentered(gl, getCenterX(), getCenterY() + yOffset - iconOffset, iconSize, iconSize, resId, tex.inactiveIcon, textColor, textColor, textColor, animation.alpha * opacity)
            }
            // Stars use x slots at centre − 0.23 × size, centre and centre + 0.23 × size. One star
            // takes the left slot and two take the left and middle slots, so they are not centred.
            1 -> {
                val iconSize = numberSize * 0.74f
                GlTextureRenderer.drawTextureCentered(gl, getCenterX() - size * 0.23f, getCenterY() + yOffset - iconOffset, iconSize, iconSize, resId, tex.starIcon, textColor, textColor, textColor, animation.alpha)
            }
            2 -> {
                val iconSize = numberSize * 0.74f
                GlTextureRenderer.drawTextureCentered(gl, getCenterX(), getCenterY() + yOffset - iconOffset, iconSize, iconSize, resId, tex.starIcon, textColor, textColor, textColor, animation.alpha)
                GlTextureRenderer.drawTextureCentered(gl, getCenterX() - size * 0.23f, getCenterY() + yOffset - iconOffset, iconSize, iconSize, resId, tex.starIcon, textColor, textColor, textColor, animation.alpha)
            }
            3 -> {
                val starSpacing = size * 0.23f
                val iconSize = numberSize * 0.74f
                GlTextureRenderer.drawTextureCentered(gl, getCenterX() + starSpacing, getCenterY() + yOffset - iconOffset, iconSize, iconSize, resId, tex.starIcon, textColor, textColor, textColor, animation.alpha)
                GlTextureRenderer.drawTextureCentered(gl, getCenterX(), getCenterY() + yOffset - iconOffset, iconSize, iconSize, resId, tex.starIcon, textColor, textColor, textColor, animation.alpha)
                GlTextureRenderer.drawTextureCentered(gl, getCenterX() - starSpacing, getCenterY() + yOffset - iconOffset, iconSize, iconSize, resId, tex.starIcon, textColor, textColor, textColor, animation.alpha)
            }
        }
        gl.glDisable(GL10.GL_BLEND)
    }

    /**
     * Any star rating, or a level equal to the current game's level, makes the slot highlighted.
     */
    override fun isHighlighted(): Boolean {
        return currentState != StarRating.NOT_YET || level == App.getInstance().getCurrentGame().level
    }
}
