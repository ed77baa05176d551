/*
 * Shows a scrollable list of radio-style rows, one per AppLanguage, under a title with a language
 * icon and a back button. The constructor builds the title label, lays the rows out top to bottom
 * and registers them with the base renderer. drawFrame then draws the title, the back button and
 * each row, filling the radio of the row whose language equals selectedLanguage. The back key goes
 * through the back button's click, and release frees the text labels the screen created.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.dialog.AbstractDialogParts
import app.locale.AppLanguage
import app.sprites.Assets
import app.widget.SideLengthWidget
import app.widget.SimpleWidget
import app.widget.SizeMode
import com.talderix.easysudokudiagonal.R
import app.text.HAlign
import app.text.TextLabel2
import app.text.TextureLabel
import javax.microedition.khronos.opengles.GL10

class LanguageScreen(
    context: Context,
    typeface: Typeface,
    labelSize: Float,
    width: Int,
    height: Int,
) : GlButtonRenderer(
    context = context,
    width = width,
    height = height,
    BOUNDS_W,
    BOUNDS_H,
    FONT_SCALE,
    Assets.common,
) {
    var previousLanguage: AppLanguage? = null
    /**
     * selectedLanguage picks the filled radio in drawFrame; when it is null, or matches no row,
     * every radio is drawn empty.
     */
    var selectedLanguage: AppLanguage? = null

    /**
     * The title size is labelSize capped at whatever the measurer returns for the title in a
     * 720-unit width, so a long translation gets a smaller font but a short one never grows past
     * labelSize.
     */
    val titleLabel: TextLabel2 = kotlin.run {
        val titleText = getStringRes(R.string.app_language)

        // shrink the title if it would not fit the available width
        val finalTextSize = labelSize.coerceAtMost(
            AbstractDialogParts.textMeasurer.measure(
                titleText = titleText,
                typeface = typeface,
                fullWidth = 720f,
            ),
        )

        createSimpleLabel(
            text = titleText,
            textSize = finalTextSize,
            typeface = typeface,
            )
    }

    val backButton: SideLengthWidget = SideLengthWidget(
        x = 1140f,
        y = BOUNDS_H - 140f,
        SizeMode.HEIGHT,
        side_length = 200f,
        textures = arrayOf(Assets.common.menuIcon),
    ).apply {
        scale = .8f
    }

    /**
     * Left x of the radio icon in each row; the row label starts at buttonOffset plus one and a
     * half icon sizes, 200 + 180 = 380.
     */
    val buttonOffset = 200f // x axis
    val languageButtons: Array<LanguageButton>

    /** The back button under the name the dialog screen uses. */
    val buttonCancel: SideLengthWidget get() = backButton

    init {
        var currentY = 1600f
        val itemHeight = 200f

        // Array fills indices in order, so each row takes its centre from currentY before also
        // lowers it by one row height: the first centre is 1500, the next 1300, then 1100.
        languageButtons = with(AppLanguage.values()) {
            Array(size) { index ->
                val language = get(index)

                LanguageButton(
                    x = 640f,
                    y = currentY - itemHeight / 2f,
                    width = 1040f,
                    height = itemHeight,
                    language = language,
                    label = createLabel(
                        text = getStringRes(language.titleResId),
                        textSize = labelSize * .8f,
                        typeface = typeface,
                    ),
                ).also {
                    currentY -= itemHeight
                }
            }
        }

        // After N rows currentY is 1600 - 200N, so the last argument is the total list height,
        // 200N; with three languages that is 600.
        setContentBounds(1600f, 220f, 1600f - currentY)

        // add buttons
        run {
            addButton(backButton)

            for (button in languageButtons) {
                addButton(button)
            }
        }

    }

    override fun drawFrame(gl: GL10) {
        super.drawFrame(gl)

        // Blending with GL_ONE and GL_ONE_MINUS_SRC_ALPHA expects premultiplied-alpha textures; it
        // is switched off again at the end of the frame.
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        val commonRes = Assets.common
        val texId = commonRes.textureId
        val iconSize = 120.00001f

        drawTexture2(
            gl = gl,
            x = 140f,
            y = BOUNDS_H - 140f,
            width = iconSize,
            height = iconSize,
            texId = texId,
            src = commonRes.languageIcon,
            red = 1f, green = 1f, blue = 1f, alpha = 1f)

        drawStringScaled(
            gl = gl,
            labelText = titleLabel,
            x = 640f,
            y = BOUNDS_H - 140f,
            align = HAlign.CENTER,
            z = 0f,
            red = 1f,
            green = 1f,
            blue = 1f,
            alpha = 1f,
        )

        drawButtonTextures(
            gl = gl,
            button = backButton,
            red = 1f, green = .2f, blue = .2f,
            texture = texId,
            texture2 = 0,
            scale = .7f,
        )

        for (button in languageButtons) {
            handleScrollStringTouch(
                gl = gl,
                labelText = button.label,
                button = button,
                x = buttonOffset + 3 * iconSize / 2f,
                y = button.centerY,
                align = HAlign.START,
                z = 0f,
                red = 1f, green = 1f, blue = 1f, alpha = 1f,
            )

            if (button.language == selectedLanguage) {
                drawScrollButton(
                    gl = gl, button = button,
                    x = buttonOffset,
                    y = button.centerY,
                    width = iconSize, height = iconSize,
                    texture = texId,
                    src = commonRes.selectedRadio,
                    red = 1f, green = 1f, blue = 1f, alpha = 1f,
                )
            } else {
                drawScrollButton(
                    gl = gl, button = button,
                    x = buttonOffset,
                    y = button.centerY,
                    width = iconSize, height = iconSize,
                    texture = texId,
                    src = commonRes.emptyRadio,
                    red = 1f, green = 1f, blue = 1f, alpha = 1f,
                )
            }
        }

        drawBar2(
            gl,
            x = 1180f,
            y = 10f,
            1f, 1f, 1f, 1f)

        gl.glDisable(GL10.GL_BLEND)
    }

    /**
     * Pressing back acts as a tap on the back button and returns true so the key is reported as
     * handled.
     */
    override fun onBackPressed(): Boolean {
        onButtonClick(backButton)
        return true
    }

    /**
     * Only the labels this screen made are released; the back button's textures come from
     * Assets.common and are not released here.
     */
    override fun release() {
        titleLabel.release()

        for (button in languageButtons) {
            button.label.release()
        }
    }

    /**
     * One list row: its bounds for touch and drawing, the language it selects and its prebuilt
     * label.
     */
    class LanguageButton(
        x: Float,
        y: Float,
        width: Float, height: Float,
        val language: AppLanguage,
        val label: TextureLabel,
    ) : SimpleWidget(x, y, width, height)

    companion object {
        private const val BOUNDS_W = 1280f
        private const val BOUNDS_H = 1920f
        private const val FONT_SCALE = .93f
    }
}
