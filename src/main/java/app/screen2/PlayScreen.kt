/*
 * Builds the play dialog: title, level and subtitle texts, four round item buttons, a settings
 * button, and wide buttons for play, new game, restarting the tutorial and wip. The constructor
 * creates every label and button and registers the buttons with the base renderer. drawFrame draws
 * them in a fixed order each frame, and drawMarkerButton chooses each item button's look from its
 * toggled and highlighted flags. A set of getters exposes the same parts under the names the
 * dialog screen uses, and release frees the labels.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.font.FontPreset
import app.gamelevel.BaseSudokuCell
import app.graphics.GlTextureRenderer
import app.locale.AppLanguage
import app.property.ItemType
import app.sprites.Assets
import app.widget.SideLengthWidget
import app.widget.SizeMode
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.Logging
import logging.LogLevel
import app.text.HAlign
import app.text.TextLabel2
import texture.Texture2
import javax.microedition.khronos.opengles.GL10

class PlayScreen(
    context: Context,
    typeface: Typeface,
    labelSize: Float,
    lang: AppLanguage,
    _numericType: FontPreset,
    width: Int,
    height: Int,
) : GlButtonRenderer(
    context = context,
    width = width,
    height = height,
    BOUNDS_W,
    BOUNDS_H,
    .93f,
    0f,
    150f,
    Assets.common,
    _numericType.bold.bitmap) {
    /**
     * titleLabel, levelLabel and subtitleLabel start with empty text; the subtitle is 0.8 of
     * labelSize and is drawn in a light blue.
     */
    val titleLabel: TextLabel2
    val numericType: FontPreset = _numericType
    /**
     * Kept as a property so maxScale can report it; drawMarkerButton declares its own local
     * labelSize of 70 that hides this one.
     */
    val labelSize: Float = labelSize
    val levelLabel: TextLabel2
    val subtitleLabel: TextLabel2
    val playLabel: TextLabel2
    val newGameLabel: TextLabel2
    /**
     * Used as the horizontal offset of the new-game icon, not as a y position.
     */
    val newGameLabelY: Float
    val restartTutorialLabel: TextLabel2
    val wipLabel: TextLabel2
    var mode = 1
    val settingsButton: SideLengthWidget = SideLengthWidget(
        x = 1140f,
        y = 1630f,
        SizeMode.HEIGHT,
        side_length = 200f,
        textures = arrayOf(Assets.common.menuIcon),
    )
    /**
     * selectedCell is exposed again as gameLevel; nothing in drawFrame reads it.
     */
    var selectedCell: BaseSudokuCell? = null

    /** The parts under the names the dialog screen uses. */
    var gameLevel: BaseSudokuCell?
        get() = selectedCell
        set(value) { selectedCell = value }

    /** Set when the dialog was opened from the game screen. */
    var fromGame = false
    val titleText: TextLabel2 get() = titleLabel
    val maxScale: Float get() = labelSize
    val targetText: TextLabel2 get() = levelLabel
    val bestTimeText: TextLabel2 get() = subtitleLabel
    val closeButton: SideLengthWidget get() = settingsButton
    val changePuzzleButton: SideLengthWidget get() = newGameButton
    val explainButton: SideLengthWidget get() = restartTutorialButton
    /**
     * The item buttons map to first through fourth in x order, except that second is
     * checkMistakeButton at x 780 and third is markerButton at x 500.
     */
    val firstItemButton: MarkerButton get() = autoPencilmarkButton
    val secondItemButton: MarkerButton get() = checkMistakeButton
    val thirdItemButton: MarkerButton get() = markerButton
    val fourthItemButton: MarkerButton get() = techniqueHintButton
    /**
     * The play button sits at y 470, between the new-game row at 590 and the wip button at 350.
     */
    val playButton: SideLengthWidget = SideLengthWidget(
        x = BOUNDS_W / 2f,
        y = 470f,
        width = 1040f, height = 200f,
        textures = emptyArray())
    /**
     * newGameButton and restartTutorialButton have the same bounds at y 590; both are registered
     * and drawn, new game first.
     */
    val newGameButton: SideLengthWidget = SideLengthWidget(
        x = BOUNDS_W / 2f,
        y = 590f,
        width = 1040f, height = 200f,
        textures = emptyArray())
    val restartTutorialButton: SideLengthWidget = SideLengthWidget(
        x = BOUNDS_W / 2f,
        y = 590f,
        width = 1040f, height = 200f,
        textures = emptyArray())
    val wipButton: SideLengthWidget = SideLengthWidget(
        x = BOUNDS_W / 2f,
        y = 350f,
        width = 1040f, height = 200f,
        textures = emptyArray())
    val autoPencilmarkButton: MarkerButton
    val markerButton: MarkerButton
    val checkMistakeButton: MarkerButton
    val techniqueHintButton: MarkerButton

    init {
        titleLabel = createSimpleLabel(
            text = "",
            textSize = labelSize,
            typeface = typeface,
        )

        levelLabel = createSimpleLabel(
            text = "",
            textSize = labelSize,
            typeface = typeface,
        )

        subtitleLabel = createSimpleLabel(
            text = "",
            textSize = labelSize * .8f,
            typeface = typeface,
        )

        // slightly smaller button labels for these languages
        val newGameLabelSize = when (lang.ordinal) {
            // Ordinals 4, 8, 12, 14 and 15 of AppLanguage get 0.9 of labelSize for the four button
            // labels; reordering the enum changes which languages these are.
            4, 8, 12, 14, 15 -> labelSize * .9f
            else -> labelSize
        }

        playLabel = createSimpleLabel(
            text = getStringRes(R.string.app_play),
            textSize = newGameLabelSize,
            typeface = typeface,
        )

        newGameLabel = createSimpleLabel(
            text = getStringRes(R.string.app_new_game),
            textSize = newGameLabelSize,
            typeface = typeface,
        )

        restartTutorialLabel = createSimpleLabel(
            text = getStringRes(R.string.app_restart_tutorial),
            textSize = newGameLabelSize,
            typeface = typeface,
        )

        wipLabel = createSimpleLabel(
            text = getStringRes(R.string.app_wip),
            textSize = newGameLabelSize,
            typeface = typeface,
        )

        // Half the new-game label's width plus 16.8: for a label 400 units wide the value is
        // 216.8. It is computed once here, after newGameLabel exists.
        newGameLabelY = labelWidth(newGameLabel) / 2f + 16.8f

        settingsButton.scale = .8f
        // The four item buttons are 240 square on row y 860, with centres 280 apart from x 220 to
        // 1060, leaving 40 between neighbours; each gets the shared circle texture and its item's
        // texture.
        autoPencilmarkButton =
            MarkerButton(
                ItemType.AUTO_PENCILMARK,
                220f,
                860f, 240.00002f, 240.00002f,
                Assets.common.circleTexture,
                ItemType.AUTO_PENCILMARK.texture,
            )

        markerButton =
            MarkerButton(
                ItemType.MARKER,
                500f,
                860f, 240.00002f, 240.00002f,
                Assets.common.circleTexture,
                ItemType.MARKER.texture,
            )

        checkMistakeButton =
            MarkerButton(
                ItemType.CHECK_MISTAKE,
                780f,
                860f, 240.00002f, 240.00002f,
                Assets.common.circleTexture,
                ItemType.CHECK_MISTAKE.texture,
            )

        techniqueHintButton =
            MarkerButton(
                ItemType.TECHNIQUE_HINT,
                1060f,
                860f, 240.00002f, 240.00002f,
                Assets.common.circleTexture,
                ItemType.TECHNIQUE_HINT.texture,
            )

        // Registration order differs from x order: checkMistakeButton is added before
        // markerButton.
        addButton(settingsButton)
        addButton(playButton)
        addButton(newGameButton)
        addButton(restartTutorialButton)
        addButton(wipButton)
        addButton(autoPencilmarkButton)
        addButton(checkMistakeButton)
        addButton(markerButton)
        addButton(techniqueHintButton)
    }

    override fun drawFrame(gl: GL10) {
        // super.drawFrame runs first, so this frame's widgets are drawn after whatever the base
        // renderer draws; blending is enabled only after it.
        super.drawFrame(gl)

        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        val texId = Assets.common.textureId

        drawStringScaled(gl = gl,
            labelText = titleLabel,
            x = BOUNDS_W / 2f,
            y = 1630f,
            align = HAlign.CENTER,
            z = 0f,
            red = 1f,
            green = 1f,
            blue = 1f,
            alpha = 1f,
        )

        drawButtonTextures(
            gl = gl, button = settingsButton,
            red = 1f, green = .2f, blue = .2f,
            texture = texId,
            texture2 = 0,
            scale = .7f,
        )

        drawStringScaled(gl = gl,
            labelText = levelLabel,
            x = BOUNDS_W / 2f,
            y = 1300f,
            align = HAlign.CENTER,
            z = 0f,
            red = 1f,
            green = 1f,
            blue = 1f,
            alpha = 1f,
        )

        drawStringScaled(gl = gl,
            labelText = subtitleLabel,
            x = BOUNDS_W / 2f,
            y = 1120f,
            align = HAlign.CENTER,
            z = 0f,
            red = .2f,
            green = .7f,
            blue = .9f,
            alpha = 1f,
        )

        // Item buttons are drawn before the wide buttons, and each wide button's label after its
        // button, so the text lies on top.
        drawMarkerButton(gl, autoPencilmarkButton)

        drawMarkerButton(gl, checkMistakeButton)

        drawMarkerButton(gl, markerButton)

        drawMarkerButton(gl, techniqueHintButton)

        drawButton(gl, newGameButton)

        drawButtonTexture(
            gl = gl,
            button = newGameButton,
            xOffset = newGameLabelY,
            yOffset = 0f,
            width = 140f,
            height = 140f,
            texture = texId,
            src = Assets.common.newGameIcon,
            red = 1f, green = 1f, blue = 1f, alpha = 1f,
        )

        // The new-game label is drawn with a side offset of -86.8 while its icon sits at
        // +newGameLabelY, so label and icon share the one button.
        drawStringOnButtonFlipped(
            gl, newGameLabel, newGameButton,
            sideOffset = -86.8f,
            forwardOffset = 0f,
            HAlign.CENTER, 0f, red = 1f, green = 1f, blue = 1f, alpha = 1f)

        drawButton(gl, restartTutorialButton)

        drawStringOnButtonFlipped(
            gl, restartTutorialLabel, restartTutorialButton,
            0f, 0f,
            HAlign.CENTER, 0f, red = 1f, green = 1f, blue = 1f, alpha = 1f)

        drawButton(gl, wipButton)

        drawStringOnButton(gl, wipLabel, wipButton,
            HAlign.CENTER, 0f,
            red = 1f, green = 1f, blue = 1f, alpha = 1f)

        drawButton(gl, playButton)

        drawStringOnButton(gl, playLabel, playButton,
            HAlign.CENTER, 0f,
            red = 1f, green = 1f, blue = 1f, alpha = 1f)

        gl.glDisable(GL10.GL_BLEND)
    }

    /**
     * Draws one item button. When toggled, only a 140 circle is drawn over the button. Otherwise
     * the 180 item image is drawn with a 120 badge at offset (-72, 90), holding either a tinted
     * highlight icon when highlighted or the item's digit in dark gray.
     */
    fun drawMarkerButton(gl: GL10, button: MarkerButton) {
        val commonRes = Assets.common
        val texId = commonRes.textureId
        drawButton(gl, button)
        // A local size for the badge contents that hides the labelSize property.
        val labelSize = 70f
        if (button.toggled) {
            // ON
            drawButtonTexture(
                gl = gl,
                button = button,
                xOffset = 0f,
                yOffset = 0f,
                width = 140f,
                height = 140f,
                texture = texId,
                src = commonRes.circleTexture,
                red = 1f, green = 1f, blue = 1f, alpha = 1f,
            )
        } else {
            // OFF
            drawButtonTexture(
                gl = gl,
                button = button,
                xOffset = 0f,
                yOffset = 0f,
                width = 180f,
                height = 180f,
                texture = texId,
                src = button.item.texture,
                red = 1f, green = 1f, blue = 1f, alpha = 1f,
            )

            if (button.highlighted) {
                // ALERT
                drawButtonTexture(
                    gl = gl,
                    button = button,
                    xOffset = -72f,
                    yOffset = 90f,
                    width = 120f,
                    height = 120f,
                    texture = texId,
                    src = commonRes.badgeTexture,
                    red = 1f, green = 1f, blue = 1f, alpha = 1f,
                )

                drawButtonTexture(
                    gl = gl,
                    button = button,
                    xOffset = -72f,
                    yOffset = 90f,
                    width = labelSize,
                    height = labelSize,
                    texture = texId,
                    src = commonRes.highlightIcon,
                    red = .9f, green = .2f, blue = .9f, alpha = 1f,
                )
            } else {
                // NO ALERT
                drawButtonTexture(
                    gl = gl,
                    button = button,
                    xOffset = -72f,
                    yOffset = 90f,
                    width = 120f,
                    height = 120f,
                    texture = texId,
                    src = commonRes.badgeTexture,
                    red = 1f, green = 1f, blue = 1f, alpha = 1f,
                )

                // The digit comes from item.digit() and is drawn in the bold numeric font, centred
                // in the 70 by 70 badge area.
                drawButtonText(gl = gl,
                    button = button,x = -72f,
                    y = 90f,
                    width = labelSize,
                    height = labelSize,
                    numericType.bold, button.item.digit(),
                    bright = true, align = GlTextureRenderer.NumericAlign.CENTER,
                    z = false, 0f, red = .2f, green = .2f, blue = .2f, alpha = 1f)
            }
        }
    }

    /**
     * Writes an INFO message under the tag PlayDialog through the shared Logging instance.
     */
    fun logInfo(message: String) {
        Logging.singleInstance.log(LogLevel.INFO, "PlayDialog", message)
    }

    /**
     * Back acts as a tap on settingsButton and returns true to report the key as handled.
     */
    override fun onBackPressed(): Boolean {
        onButtonClick(settingsButton)
        return true
    }

    /**
     * Frees the seven labels created in init; buttons and their textures are not released here.
     */
    override fun release() {
        titleLabel.release()
        levelLabel.release()
        subtitleLabel.release()
        playLabel.release()
        newGameLabel.release()
        restartTutorialLabel.release()
        wipLabel.release()
    }

    /**
     * A round item button that keeps its ItemType and the two flags drawMarkerButton reads; the
     * textures are passed on to SideLengthWidget unchanged.
     */
    class MarkerButton(
        val item: ItemType,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        vararg textures: Texture2,
    ) : SideLengthWidget(x, y, width, height, *textures) {
        var toggled = false
        var highlighted = false

        /** The dialog screen's names: an item the level does not allow, an item locked in a tutorial. */
        var unavailable: Boolean
            get() = toggled
            set(value) { toggled = value }
        var locked: Boolean
            get() = highlighted
            set(value) { highlighted = value }
    }

    companion object {
        private const val BOUNDS_W = 1280f
        private const val BOUNDS_H = 1920f
    }
}
