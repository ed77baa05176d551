/*
 * Draws the colour settings screen. It has a two-column grid of theme swatches centred on y 1350
 * and a four-column grid of digit colour swatches centred on y 360, with an explanation text
 * between them. The init block builds both grids from the enum values and registers them with the
 * back button. drawFrame paints each swatch tinted with its colour and overlays a selection ring
 * on the swatch equal to Game.current or DigitColor.current. The ring is black for the default
 * entry and white otherwise.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.locale.AppLanguage
import app.sprites.Assets
import app.widget.SideLengthWidget
import app.widget.SizeMode
import com.talderix.easysudoku.core.Game
import com.talderix.easysudokudiagonal.R
import game.sudoku.DigitColor
import javax.microedition.khronos.opengles.GL10
import kotlin.math.ceil
import app.text.HAlign
import app.text.TextAlign
import app.text.TextLabel2
import app.text.VAlign

/**
 * Uses the same 1280 by 1920 layout and base renderer settings as the jewel store, so coordinates
 * here share that space.
 */
class ThemeScreen(
    context: Context,
    mainFont: Typeface,
    titleSize: Float,
    language: AppLanguage,
    widthPx: Int,
    heightPx: Int,
) : GlButtonRenderer(
    context,
    widthPx,
    heightPx,
    1280f,
    1920f,
    0.93f,
    *arrayOf(Assets.common),
) {
    /**
     * A round swatch for one Game theme. It is square, with its side passed in, and uses the
     * circle texture as its face.
     */
    class ThemeButton(
        x: Float,
        y: Float,
        sideLength: Float,
        val themeColor: Game,
    ) : SideLengthWidget(
        x, y, sideLength, sideLength,
        *arrayOf(Assets.common.circleTexture),
    ) {
        /** The theme under the name the dialog screen uses. */
        val theme: Game get() = themeColor
    }

    /**
     * A round swatch for one DigitColor, built the same way as ThemeButton.
     */
    class DigitButton(
        x: Float,
        y: Float,
        sideLength: Float,
        val digitColor: DigitColor,
    ) : SideLengthWidget(
        x, y, sideLength, sideLength,
        *arrayOf(Assets.common.circleTexture),
    )

    private val colorTitle = createSimpleLabel(
        getStringRes(R.string.app_color),
        titleSize,
        mainFont,
    )
    private val themeTitle = createSimpleLabel(
        getStringRes(R.string.app_theme),
        titleSize * 0.8f,
        mainFont,
    )
    /**
     * The explanation is left-aligned text at a width of 1000, drawn centred at x 640 between the
     * two grids.
     */
    private val explainText = createTextItem(
        getStringRes(R.string.app_number_color_selector_explain),
        titleSize * 0.8f,
        mainFont,
        language.localeInfo,
        TextAlign.LEFT,
        1000f,
        1.1f,
    )
    private val backButton = SideLengthWidget(
        1140f,
        1780f,
        SizeMode.HEIGHT,
        200f,
        arrayOf(Assets.common.backButtonTexture),
    )
    /**
     * Both arrays are lateinit because they are assigned inside the run blocks of init. drawFrame
     * reads them without checks.
     */
    private lateinit var themeButtons: Array<ThemeButton>
    private lateinit var digitButtons: Array<DigitButton>

    /** The back button under the name the dialog screen uses. */
    val buttonCancel: SideLengthWidget get() = backButton
    /** The title (the colour heading) and its designed size: width / maxTextWidth gives back titleSize. */
    val titleText: TextLabel2 get() = colorTitle
    /**
     * The constructor parameter is copied into a property because the maxTextWidth getter cannot
     * read constructor parameters directly.
     */
    private val designedTitleSize = titleSize
    val maxTextWidth: Float get() = colorTitle.width / designedTitleSize

    /**
     * Frees only the three text labels; the swatch widgets hold no labels of their own.
     */
    override fun release() {
        colorTitle.release()
        themeTitle.release()
        explainText.release()
    }

    override fun onBackPressed(): Boolean {
        onButtonClick(backButton)
        return true
    }

    /**
     * Draws, in order: the icon and colour title, the back button, the theme heading and swatches,
     * the explanation, then the digit swatches. Each swatch gets a frame, a tinted circle and,
     * when it is the current choice, a selection overlay.
     */
    override fun drawFrame(gl: GL10) {
        super.drawFrame(gl)

        gl.glEnable(GL10.GL_BLEND)
        // The blend for premultiplied-alpha textures; blending is switched off again at the end
        // of the frame.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        val common = Assets.common

        val shared = common.textureId
        val center = HAlign.CENTER
        drawTexture2(gl, 140f, 1780f, 120.00001f, 120.00001f, shared, common.iconTexture, 1f, 1f, 1f, 1f)
        this.drawStringScaled(gl, this.colorTitle, 640f, 1780f, center, 0f, 1f, 1f, 1f, 1f)
        drawButtonTextures(gl, this.backButton, 1f, 0.2f, 0.2f, shared, 0, 0.7f)
        // The heading sits 260 above the theme grid centre, at y 1610.
        drawString(gl, this.themeTitle, 640f, themeGridY + 260f, center, 0f, 1f, 1f, 1f, 1f)

        for (widget in themeButtons) {
            // Dividing by buttonScale undoes the 1.15 enlargement. When the widget scale is 1, the
            // tinted circle is drawn at the base 200 inside the 230 widget.
            val w = widget.scaledWidth / buttonScale
            val h = widget.scaledHeight / buttonScale
            val color = widget.themeColor
            val r = color.red
            val g = color.green
            val b = color.blue

            drawButtonFrame(gl, widget, shared, 1, 1f, 1f, 1f, 1f)
            drawTextureButton(gl, widget, 0f, 0f, w, h, shared, common.circleTexture, r, g, b, 1f)
            // The overlay tint uses 0 or 1 for all three channels. The default theme gets a black
            // ring and every other theme a white one.
            if (color == Game.current) {
                val value = if (widget.themeColor.isDefault) 0f else 1f
                drawTextureButton(
                    gl,
                    widget,
                    0f,
                    0f,
                    w,
                    h,
                    shared,
                    common.selectionTexture,
                    value,
                    value,
                    value,
                    1f,
                )
            }
        }

        // The explanation is centred at digitGridY + 520, which is y 880, above the digit grid.
        drawAlbString(
            gl,
            this.explainText,
            640f,
            digitGridY + 520f,
            center,
            VAlign.CENTER,
            0f,
            1f,
            1f,
            1f,
            1f,
        )

        for (widget in digitButtons) {
            val w = widget.scaledWidth / buttonScale
            val h = widget.scaledHeight / buttonScale
            val color = widget.digitColor
            val r = color.fillR
            val g = color.fillG
            val b = color.fillB

            drawButtonFrame(gl, widget, shared, 1, 1f, 1f, 1f, 1f)
            drawTextureButton(gl, widget, 0f, 0f, w, h, shared, common.circleTexture, r, g, b, 1f)
            // Same rule as the theme grid: the default digit colour gets a black ring, any other
            // colour a white one.
            if (color == DigitColor.current) {
                val value = if (widget.digitColor.isDefault) 0f else 1f
                drawTextureButton(
                    gl,
                    widget,
                    0f,
                    0f,
                    w,
                    h,
                    shared,
                    common.selectionTexture,
                    value,
                    value,
                    value,
                    1f,
                )
            }
        }

        gl.glDisable(GL10.GL_BLEND)
    }

    companion object {
        /**
         * Swatch widgets are 1.15 × 200 = 230 wide. drawFrame divides by the same constant, so the
         * two must stay equal.
         */
        private const val buttonScale = 1.15f
        private const val themeGridY = 1350f
        private const val digitGridY = 360f
    }

    init {
        backButton.scale = 0.8f

        // Worked layout for two columns: startX = (1280 - (70 + 400)) / 2 = 405. The columns sit
        // at 505 and 775, which are symmetric about 640 with a 270 stride.
        run {
            val columnCount = 2
            val themes = Game.values()
            val innerSpacing = (columnCount - 1).toFloat()
            val widgetSize = 200f
            val itemStride = 270f
            val startX = (1280f - (innerSpacing * 70f + columnCount * widgetSize)) / 2f

            // Rows are rounded up so an odd count still gets a row. startY puts the grid's middle
            // row on themeGridY. For example, four themes give two rows, at 1485 and 1215.
            val rowCount = ceil(themes.size / columnCount.toFloat()).toInt()
            val startY = (rowCount - 1) * itemStride / 2f + themeGridY

            themeButtons = Array(themes.size) { index ->
                val col = index % columnCount
                val row = index / columnCount
                ThemeButton(
                    col * itemStride + (100f + startX),
                    startY - row * itemStride,
                    buttonScale * widgetSize,
                    themes[index],
                )
            }
        }

        // Worked layout for four columns: startX = (1280 - (210 + 800)) / 2 = 135. The columns sit
        // at 235, 505, 775 and 1045, and the grid is centred vertically on 360.
        run {
            val columnCount = 4
            val digitColors = DigitColor.values()
            val innerSpacing = (columnCount - 1).toFloat()
            val widgetSize = 200f
            val itemStride = 270f
            val startX = (1280f - (innerSpacing * 70f + columnCount * widgetSize)) / 2f

            val rowCount = ceil(digitColors.size / columnCount.toFloat()).toInt()
            val startY = (rowCount - 1) * itemStride / 2f + digitGridY

            digitButtons = Array(digitColors.size) { index ->
                val col = index % columnCount
                val row = index / columnCount
                DigitButton(
                    col * itemStride + (startX + 100f),
                    startY - row * itemStride,
                    buttonScale * widgetSize,
                    digitColors[index],
                )
            }
        }

        // Registers the back button, then every theme swatch, then every digit swatch.
        addButton(backButton)
        for (button in themeButtons) {
            addButton(button)
        }
        for (digitButton in digitButtons) {
            addButton(digitButton)
        }
    }
}
