/*
 * Draws one tutorial entry as a framed tile. The constructor passes width × 0.68 and width × 0.25
 * to the base constructor. Init stacks the tile above bottomArea according to tutorialId, and
 * builds a title label and a subtitle label once. Each draw call turns blending on, picks a frame
 * tint from the ordinal of currentState, and paints a nine-slice frame and then a nine-slice
 * overlay from the shared atlas. It then draws the two labels and a row of state markers, and
 * turns blending off again. Compact mode, read from Game.current, swaps every atlas region and the
 * text offset; every piece is drawn with fade.alpha.
 */
package app.gamelevel

import android.content.Context
import android.graphics.Typeface
import app.graphics.GlTextureRenderer
import app.screen2.GlHelper
import app.sprites.Assets
import com.talderix.easysudoku.core.Game
import flags.AppFlags
import game.sudoku.BackgroundPattern
import game.sudoku.GameKind
import java.util.Locale
import javax.microedition.khronos.opengles.GL10
import level.Level2
import stringhelpers.tutorialLabel
import app.text.HAlign
import app.text.TextLabel2

/**
 * The constructor parameter width is the span the tile is centred in, while width() is the tile's
 * own width; init reads the parameter and draw reads the method.
 */
class TutorialBoard(
    context: Context, typeface: Typeface, level: Level2,
    gridSize: Int, val tutorialId: Int, markerLevel: Int,
    width: Float, bottomArea: Float, historyMax: Long,
    sudokuType: BackgroundPattern
) : BaseSudokuCell(
    context,
    width * 0.68f,
    width * 0.25f,
    level,
    gridSize,
    markerLevel, sudokuType, GameKind.TUTORIAL, historyMax
) {

    /** The tutorial's id (the slot's GlDA), as the tutorial start names it. */
    val gridSize: Int get() = level

    /** The number shown after the tutorial label: the slot's GlDB. */
    private val levelNumber: Int get() = tutorialId

    /** The colour theme the board is drawn in. */
    private val prefs: Game get() = Game.current

    /**
     * Both labels are built once, in init; the title text comes from tutorialLabel() and
     * levelNumber as they stand at construction.
     */
    val titleLabel: TextLabel2
    val subtitleLabel: TextLabel2

    init {
        // The height comes from the base cell, so it already reflects the size passed to the base
        // constructor.
        val h = this.height()
        // The vertical gap between stacked tiles is 15% of a tile's height; with h = 100,
        // bottomArea = 50 and levelNumber = 3, the centre y is 50 + 115 × 2 + 65 = 345, and
        // levelNumber 1 sits at h / 2 + bottomArea + spacing.
        val spacing = h * 0.15f

        // Boards are stacked upwards from the bottom area, one row per level number
        setPosition(width / 2f, h / 2f + ((spacing + h) * (levelNumber - 1) + (bottomArea + spacing)))

        // The font size fits 30% of the tile height; both labels then use 80% of that size.
        val size = GlTextureRenderer.fitTextSizeToHeight(typeface, h * 0.3f)

        // Title: label followed by the level number
        titleLabel = TextLabel2(
            String.format(Locale.getDefault(), "%s %d", context.tutorialLabel(), levelNumber),
            size * 0.8f, typeface
        )

        // The subtitle text is whatever formatText() of the base cell returns when init runs.
        subtitleLabel = TextLabel2(
            formatText(),
            size * 0.8f, typeface
        )
    }

    /**
     * This returns true whatever the state, so any base logic that asks isHighlighted() treats
     * this tile as always highlighted.
     */
    override fun isHighlighted(): Boolean = true

    /**
     * Blending is enabled first and disabled at the very end, so every quad, label and marker in
     * between is alpha-blended.
     */
    override fun draw(gl: GL10) {
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA adds the source at full weight and scales the
        // destination by 1 − source alpha, the usual blend for premultiplied-alpha colours.
        GlHelper.enableBlend(gl, "gl", GL10.GL_BLEND, GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        val atlas = Assets.atlas
        val texId = atlas.textureId

        // Here y grows upward: y1 is the top edge and y2 the bottom, so y1 > y2 for any positive
        // height.
        val x1 = centerX() - width() / 2f
        val y1 = height() / 2f + centerY()
        val x2 = width() / 2f + centerX()
        val y2 = centerY() - height() / 2f

        // Corner pieces are 18% of the height on both axes; for a 300 × 100 tile each corner is 18
        // × 18, the top edge stretches to 264 × 18 and the centre to 264 × 64.
        val bracketSize = height() * 0.18f
        val brightness = prefs.brightness

        // Frame colour depends on the board state
        val game = Game.instance
        val red: Float
        val green: Float
        val blue: Float
        // Ordinals 1–3 choose the three tier colours; ordinal 0 and any higher ordinal fall to the
        // base colour.
        when (currentState.ordinal) {
            1 -> {
                red = game.tierOneRed
                green = game.tierOneGreen
                blue = game.tierOneBlue
            }

            2 -> {
                red = game.tierTwoRed
                green = game.tierTwoGreen
                blue = game.tierTwoBlue
            }

            3 -> {
                red = game.tierThreeRed
                green = game.tierThreeGreen
                blue = game.tierThreeBlue
            }

            else -> {
                red = game.baseRed
                green = game.baseGreen
                blue = game.baseBlue
            }
        }
        // The tint is scaled by the theme brightness; a red of 0.8 at brightness 0.5 gives 0.4.
        val r = red * brightness
        val g = green * brightness
        val b = blue * brightness

        // The inner rectangle is inset by bracketSize on every side, and its edges split the tile
        // into a 3 × 3 grid of pieces.
        val innerLeft = x1 + bracketSize
        val innerTop = y1 - bracketSize
        val innerBottom = y2 + bracketSize
        val innerRight = x2 - bracketSize

        // Compact mode draws the same nine cells as standard mode, but from the compact atlas
        // regions.
        if (prefs.compact) {
            // Compact Mode: nine-slice frame in the state colour
            GlTextureRenderer.drawTextureAtCorner(
                gl, x1, y1, innerLeft, innerTop,
                texId, atlas.compactFrameTopLeft, r, g, b, fade.alpha
            )
            // Edge pieces keep bracketSize on one axis and stretch along the other; only the
            // centre piece stretches both ways.
            GlTextureRenderer.drawTextureAtCorner(
                gl, x1, innerTop, innerLeft, innerBottom,
                texId, atlas.compactFrameMiddleLeft, r, g, b, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, x1, innerBottom, innerLeft, y2,
                texId, atlas.compactFrameBottomLeft, r, g, b, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerLeft, y1, innerRight, innerTop,
                texId, atlas.compactFrameTop, r, g, b, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerLeft, innerTop, innerRight, innerBottom,
                texId, atlas.compactFrameCenter, r, g, b, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerLeft, innerBottom, innerRight, y2,
                texId, atlas.compactFrameBottom, r, g, b, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerRight, y1, x2, innerTop,
                texId, atlas.compactFrameTopRight, r, g, b, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerRight, innerTop, x2, innerBottom,
                texId, atlas.compactFrameMiddleRight, r, g, b, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerRight, innerBottom, x2, y2,
                texId, atlas.compactFrameBottomRight, r, g, b, fade.alpha
            )

            // Overlay tinted with the brightness only
            GlTextureRenderer.drawTextureAtCorner(
                gl, x1, y1, innerLeft, innerTop,
                texId, atlas.compactOverlayTopLeft, brightness, brightness, brightness, fade.alpha
            )
            // The overlay pass is drawn after the frame so it lands on top; it follows brightness
            // but not the state colour.
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerLeft, y1, innerRight, innerTop,
                texId, atlas.compactOverlayTop, brightness, brightness, brightness, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerRight, y1, x2, innerTop,
                texId, atlas.compactOverlayTopRight, brightness, brightness, brightness, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, x1, innerTop, innerLeft, innerBottom,
                texId, atlas.compactOverlayMiddleLeft, brightness, brightness, brightness, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerLeft, innerTop, innerRight, innerBottom,
                texId, atlas.compactOverlayCenter, brightness, brightness, brightness, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerRight, innerTop, x2, innerBottom,
                texId, atlas.compactOverlayMiddleRight, brightness, brightness, brightness, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, x1, innerBottom, innerLeft, y2,
                texId, atlas.compactOverlayBottomLeft, brightness, brightness, brightness, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerLeft, innerBottom, innerRight, y2,
                texId, atlas.compactOverlayBottom, brightness, brightness, brightness, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerRight, innerBottom, x2, y2,
                texId, atlas.compactOverlayBottomRight, brightness, brightness, brightness, fade.alpha
            )

        } else {
            // Standard Mode: nine-slice frame in the state colour
            GlTextureRenderer.drawTextureAtCorner(
                gl, x1, y1, innerLeft, innerTop,
                texId, atlas.frameTopLeft, r, g, b, fade.alpha
            )
            // Standard mode repeats the same nine-cell layout with the standard atlas regions.
            GlTextureRenderer.drawTextureAtCorner(
                gl, x1, innerTop, innerLeft, innerBottom,
                texId, atlas.frameMiddleLeft, r, g, b, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, x1, innerBottom, innerLeft, y2,
                texId, atlas.frameBottomLeft, r, g, b, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerLeft, y1, innerRight, innerTop,
                texId, atlas.frameTop, r, g, b, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerLeft, innerTop, innerRight, innerBottom,
                texId, atlas.frameCenter, r, g, b, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerLeft, innerBottom, innerRight, y2,
                texId, atlas.frameBottom, r, g, b, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerRight, y1, x2, innerTop,
                texId, atlas.frameTopRight, r, g, b, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerRight, innerTop, x2, innerBottom,
                texId, atlas.frameMiddleRight, r, g, b, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerRight, innerBottom, x2, y2,
                texId, atlas.frameBottomRight, r, g, b, fade.alpha
            )

            // White overlay
            GlTextureRenderer.drawTextureAtCorner(
                gl, x1, y1, innerLeft, innerTop,
                texId, atlas.frameOverlayTopLeft, 1.0f, 1.0f, 1.0f, fade.alpha
            )
            // Unlike the compact overlay, this one uses a 1.0 tint, so brightness does not dim it.
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerLeft, y1, innerRight, innerTop,
                texId, atlas.frameOverlayTop, 1.0f, 1.0f, 1.0f, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerRight, y1, x2, innerTop,
                texId, atlas.frameOverlayTopRight, 1.0f, 1.0f, 1.0f, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, x1, innerTop, innerLeft, innerBottom,
                texId, atlas.frameOverlayMiddleLeft, 1.0f, 1.0f, 1.0f, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerLeft, innerTop, innerRight, innerBottom,
                texId, atlas.frameOverlayCenter, 1.0f, 1.0f, 1.0f, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerRight, innerTop, x2, innerBottom,
                texId, atlas.frameOverlayMiddleRight, 1.0f, 1.0f, 1.0f, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, x1, innerBottom, innerLeft, y2,
                texId, atlas.frameOverlayBottomLeft, 1.0f, 1.0f, 1.0f, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerLeft, innerBottom, innerRight, y2,
                texId, atlas.frameOverlayBottom, 1.0f, 1.0f, 1.0f, fade.alpha
            )
            GlTextureRenderer.drawTextureAtCorner(
                gl, innerRight, innerBottom, x2, y2,
                texId, atlas.frameOverlayBottomRight, 1.0f, 1.0f, 1.0f, fade.alpha
            )
        }

        // Layout: title on top, subtitle in the middle, state markers below
        val textY = this.centerY() + (bracketSize * (if (prefs.compact) 5f else 15f) / 64f)
        // textY sits above the centre by bracketSize × 15 / 64 in standard mode, or × 5 / 64 in
        // compact mode; with height 100 that is about 4.2 or 1.4. The text tint multiplies the
        // theme brightness by Game.instance.textBrightness.
        val textTint = brightness * Game.instance.textBrightness

        // The title sits 0.25 × height above textY (+0.27 − 0.02), so with height 100 it is 25
        // units up.
        titleLabel.draw(
            gl, this.centerX(),
            textY - height() * 0.02f + height() * 0.27f,
            1.0f, 1.0f, 0.0f, HAlign.CENTER,
            textTint, textTint, textTint, fade.alpha
        )

        // The subtitle is drawn at textY with its green at 90% and its blue at 80% of the tint,
        // which warms its colour.
        subtitleLabel.draw(
            gl, this.centerX(),
            textY,
            1.0f, 1.0f, 0.0f, HAlign.CENTER,
            textTint, textTint * 0.9f, textTint * 0.8f,
            fade.alpha
        )

        // State markers
        val size = height() * 0.19f
        // Markers are centred horizontally on the tile.
        val dx = this.centerX()
        // The marker row sits 0.27 × height below textY, mirroring the title's offset above it.
        val dy = textY - height() * 0.27f

        // The marker count follows the ordinal: 0 shows one enlarged special icon, 1 to 3 show
        // that many markers, and higher ordinals draw none.
        when (currentState.ordinal) {
            0 -> {
                // First state shows a single, larger icon
                val icon = if (AppFlags.alternateIcons) atlas.specialIconAlternate else atlas.specialIcon
                // The special icon is 1.35 × the marker size; with height 100, markers are 19 and
                // this icon is about 25.7.
                val iconSize = size * 1.35f
                GlTextureRenderer.drawTextureCentered(
                    gl, dx, dy, iconSize, iconSize, texId, icon, textTint, textTint, textTint,
                    fade.alpha
                )
            }

            1 -> {
                // A single marker is shifted left by 0.20 × height, into the slot the two- and
                // three-marker rows also fill.
                GlTextureRenderer.drawTextureCentered(
                    gl, dx - height() * 0.20f, dy, size, size, texId, atlas.markerIcon,
                    textTint,
                    textTint, textTint, fade.alpha
                )
            }

            2 -> {
                // Two markers fill the centre slot and the left slot, so the pair sits left of
                // centre.
                GlTextureRenderer.drawTextureCentered(
                    gl, dx, dy, size, size, texId, atlas.markerIcon, textTint, textTint, textTint,
                    fade.alpha
                )
                GlTextureRenderer.drawTextureCentered(
                    gl, dx - height() * 0.20f, dy, size, size, texId, atlas.markerIcon,
                    textTint,
                    textTint, textTint, fade.alpha
                )
            }

            3 -> {
                // Three markers sit at −0.2h, 0 and +0.2h; with height 100 the 19-unit icons are
                // 20 apart, leaving a gap of 1.
                val spread = height() * 0.2f
                GlTextureRenderer.drawTextureCentered(
                    gl,
                    dx + spread,
                    dy,
                    size,
                    size,
                    texId,
                    atlas.markerIcon,
                    textTint,
                    textTint,
                    textTint,
                    fade.alpha
                )
                GlTextureRenderer.drawTextureCentered(
                    gl, dx, dy, size, size, texId, atlas.markerIcon, textTint, textTint, textTint,
                    fade.alpha
                )
                GlTextureRenderer.drawTextureCentered(
                    gl,
                    dx - spread,
                    dy,
                    size,
                    size,
                    texId,
                    atlas.markerIcon,
                    textTint,
                    textTint,
                    textTint,
                    fade.alpha
                )
            }
        }

        // This turns off the blending enabled at the start of draw, leaving it off for whatever is
        // drawn next.
        gl.glDisable(GL10.GL_BLEND)
    }

}
