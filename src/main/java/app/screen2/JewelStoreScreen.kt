/*
 * Builds and draws the jewel shop screen on a 1280 by 1920 layout. The constructor creates the
 * text labels and widgets and stacks the rows from the top down: the free jewels panel, one row
 * per JewelPack, then the remove-ads row. It registers the rows with addButton. drawFrame redraws
 * everything each frame: icons, labels, a different jewel arrangement per pack, and sparkle
 * particles. The sparkles are spawned on a schedule set by frameCounter2 and drawn last. Other
 * code reads and fills the widgets and labels through the public alias properties.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.locale.AppLanguage
import app.dialog.AbstractDialogParts
import app.collections.AppUtil
import app.particle.Particle
import app.property.ShopProduct
import app.render.ParticleBuffers
import app.sprites.Assets
import app.widget.SideLengthWidget
import app.widget.SizeMode
import animation.Easing
import com.talderix.easysudokudiagonal.R
import javax.microedition.khronos.opengles.GL10
import app.text.HAlign
import app.text.TextAlign
import app.text.TextLabel
import app.text.TextLabel2
import app.text.VAlign
import render.config.SizeHolder

/**
 * The layout size 1280 by 1920 is passed to GlButtonRenderer. Every row is centred at x = 640 and
 * spans 1040, so each row covers x from 120 to 1160.
 */
class JewelStoreScreen(
    context: Context,
    titleFont: Typeface,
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
     * The order of the constants sets the order of the rows, top to bottom, because the init block
     * builds one JewelButton per values() entry in that order.
     */
    enum class JewelPack(val pack: ShopProduct) {
        A(ShopProduct.JEWEL_A_PACK),
        B(ShopProduct.JEWEL_B_PACK),
        C(ShopProduct.JEWEL_C_PACK),
        D(ShopProduct.JEWEL_D_PACK),
    }

    /**
     * One purchasable row. priceText is drawn at the row's centre and countText at +320 to the
     * right. Both are vars so callers can swap in new labels, and release() frees whichever labels
     * are set at that moment.
     */
    class JewelButton(
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        val jewelPack: JewelPack,
        var priceText: TextLabel2,
        var countText: TextLabel2,
    ) : SideLengthWidget(x, y, width, height, *arrayOf()) {
        /** The pack and the jewel count label under the names the dialog screen uses. */
        val product: ShopProduct get() = jewelPack.pack
        val jewelText: TextLabel2 get() = countText
    }

    /**
     * Frees every label this screen created, including the two per-row labels of each jewel
     * button.
     */
    override fun release() {
        storeTitle.release()
        connectErrorText.release()
        restartTitle.release()
        freeJewelsText.release()
        priceText.release()
        removeAdsText.release()
        emptyText.release()

        for (button in jewelButtons) {
            button.priceText.release()
            button.countText.release()
        }
    }

    /**
     * Sends the back key through the same click path as a tap on the back button. Returning true
     * marks the key as handled.
     */
    override fun onBackPressed(): Boolean {
        onButtonClick(backButton)
        return true
    }

    /**
     * Draws after super.drawFrame, so everything here lies on top of what the base renderer draws.
     * Within this method, later calls paint over earlier ones, and the particle buffer comes last.
     */
    override fun drawFrame(gl: GL10) {
        super.drawFrame(gl)

        val valign = VAlign.CENTER
        val center = HAlign.CENTER

        gl.glEnable(GL10.GL_BLEND)
        // This blend mode suits premultiplied-alpha textures. Blending stays on for the whole
        // method and is switched off at the end.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        val common = Assets.common

        val shared = common.textureId
        drawTexture2(gl, 140f, 1780f, 160f, 160f, shared, common.buttonTexture, 1f, 1f, 1f, 1f)
        drawStringScaled(gl, this.storeTitle, 640f, 1780f, center, 0f, 1f, 1f, 1f, 1f)

        // A sparkle spawns near the title icon only on frames where the counter is a multiple of
        // the scaled interval. Each qualifying frame adds one particle within ±40 of (140, 1780).
        if (frameCounter2 % SizeHolder.sizes.scaleValue(25) == 0) {
            this.spawnSparkles(140f, 1780f, 80)
        }

        // The back button, at (1140, 1780) and scale 0.8, is drawn through drawButtonTextures with
        // its own tint arguments.
        drawButtonTextures(gl, this.backButton, 1f, 0.2f, 0.2f, shared, 0, 0.7f)
        drawButton(gl, this.dialogPanel)
        // The free jewels row puts an icon at -320 from its centre, the free jewels text at the
        // centre and the zero-price label at +320.
        drawButtonTexture(
            gl,
            this.dialogPanel,
            -320f,
            0f,
            130f,
            130f,
            shared,
            common.buttonTexture,
            1f,
            1f,
            1f,
            1f,
        )
        drawButtonString(gl, this.freeJewelsText, this.dialogPanel, 0f, 0f, center, valign, 0f, 1f, 1f, 1f, 1f)
        drawStringOnButtonFlipped(gl, this.priceText, this.dialogPanel, 320f, 0f, center, 0f, 1f, 1f, 1f, 1f)

        // The panel only sparkles while it is enabled. The particle spawns at x 340, just right of
        // the row centre, with a spread of 60.
        if (this.dialogPanel.enabled && frameCounter2 % SizeHolder.sizes.scaleValue(30) == 0) {
            this.spawnSparkles(340f, this.dialogPanel.centerY, 60)
        }

        // Each pack row draws its background, its price label in the middle and its jewel count
        // label at +320. The jewel cluster on the left, around -320, depends on the pack.
        for (jewelButton in jewelButtons) {
            drawButton(gl, jewelButton)
            drawStringOnButtonFlipped(gl, jewelButton.priceText, jewelButton, 0f, 0f, center, 0f, 1f, 1f, 1f, 1f)
            drawStringOnButtonFlipped(gl, jewelButton.countText, jewelButton, 320f, 0f, center, 0f, 1f, 1f, 1f, 1f)

            // The clusters grow with the pack. A has two jewels side by side (±50). B has a
            // triangle of three. C has a diamond of four (top, ±54 sides, bottom). D has a 1-2-3
            // pyramid of six, with rows at y 59, 1 and -57.
            when (jewelButton.jewelPack) {
                JewelPack.A -> {
                    val offset = 50f
                    drawButtonTexture(gl, jewelButton, -320f - offset, 0f, 117f, 117f, shared, common.buttonTexture, 1f, 1f, 1f, 1f)
                    drawButtonTexture(gl, jewelButton, -320f + offset, 0f, 117f, 117f, shared, common.buttonTexture, 1f, 1f, 1f, 1f)
                }

                JewelPack.B -> {
                    val offset = 50f
                    drawButtonTexture(gl, jewelButton, -320f, 34f, 104f, 104f, shared, common.buttonTexture, 1f, 1f, 1f, 1f)
                    drawButtonTexture(gl, jewelButton, -320f - offset, -32f, 104f, 104f, shared, common.buttonTexture, 1f, 1f, 1f, 1f)
                    drawButtonTexture(gl, jewelButton, -320f + offset, -32f, 104f, 104f, shared, common.buttonTexture, 1f, 1f, 1f, 1f)
                }

                JewelPack.C -> {
                    val offset = 54f
                    drawButtonTexture(gl, jewelButton, -320f, 52f, 97.5f, 97.5f, shared, common.buttonTexture, 1f, 1f, 1f, 1f)
                    drawButtonTexture(gl, jewelButton, -320f - offset, 0f, 97.5f, 97.5f, shared, common.buttonTexture, 1f, 1f, 1f, 1f)
                    drawButtonTexture(gl, jewelButton, -320f + offset, 0f, 97.5f, 97.5f, shared, common.buttonTexture, 1f, 1f, 1f, 1f)
                    drawButtonTexture(gl, jewelButton, -320f, -52f, 97.5f, 97.5f, shared, common.buttonTexture, 1f, 1f, 1f, 1f)
                }

                JewelPack.D -> {
                    val offset = 90f
                    drawButtonTexture(gl, jewelButton, -320f, 59f, 97.5f, 97.5f, shared, common.buttonTexture, 1f, 1f, 1f, 1f)

                    val nearHorizontal = 46f
                    drawButtonTexture(gl, jewelButton, -320f - nearHorizontal, 1f, 97.5f, 97.5f, shared, common.buttonTexture, 1f, 1f, 1f, 1f)
                    drawButtonTexture(gl, jewelButton, -320f + nearHorizontal, 1f, 97.5f, 97.5f, shared, common.buttonTexture, 1f, 1f, 1f, 1f)
                    drawButtonTexture(gl, jewelButton, -320f - offset, -57f, 97.5f, 97.5f, shared, common.buttonTexture, 1f, 1f, 1f, 1f)
                    drawButtonTexture(gl, jewelButton, -320f, -57f, 97.5f, 97.5f, shared, common.buttonTexture, 1f, 1f, 1f, 1f)
                    drawButtonTexture(gl, jewelButton, -320f + offset, -57f, 97.5f, 97.5f, shared, common.buttonTexture, 1f, 1f, 1f, 1f)

                    // Only the largest pack gets its own sparkles, and only while its row is
                    // enabled, with a wider spread of 160.
                    if (jewelButton.enabled && frameCounter2 % SizeHolder.sizes.scaleValue(20) == 0) {
                        this.spawnSparkles(340f, jewelButton.centerY, 160)
                    }
                }
            }
        }

        // The restartButton row has a gray icon on the left, the remove-ads text in the middle and
        // emptyText on the right. emptyText is exposed as removeAdsPriceText.
        drawButton(gl, this.restartButton)
        drawButtonTexture(
            gl,
            this.restartButton,
            -320f,
            0f,
            130f,
            130f,
            shared,
            common.grayButtonTexture,
            1f,
            1f,
            1f,
            1f,
        )
        drawButtonString(gl, this.removeAdsText, this.restartButton, 0f, 0f, center, valign, 0f, 1f, 1f, 1f, 1f)
        drawStringOnButtonFlipped(gl, this.emptyText, this.restartButton, 320f, 0f, center, 0f, 1f, 1f, 1f, 1f)

        // The connection error text is drawn at the screen centre (640, 960) over the rows.
        drawAlbStringScaled(
            gl,
            this.connectErrorText,
            640f,
            960f,
            center,
            valign,
            0f,
            1f,
            1f,
            1f,
            1f,
        )
        // dialogFrame, the row at y 240, carries restartTitle. It is the widget exposed as
        // restartAppButton.
        drawButton(gl, this.dialogFrame)
        drawStringOnButton(gl, this.restartTitle, this.dialogFrame, center, 0f, 1f, 1f, 1f, 1f)
        // The sparkle particles are drawn last so they appear above every row and label.
        drawButtonArray(gl, ParticleBuffers.tertiaryParticles, Assets.particles.textureId, 1f)

        // The counter advances once per drawn frame, after all spawn checks, so the first frame
        // (counter 0) passes every modulo test.
        frameCounter2++
        gl.glDisable(GL10.GL_BLEND)
    }

    /**
     * These properties have no initialisers and are all assigned in the init block at the end of
     * the class.
     */
    private val storeTitle: TextLabel2
    private val connectErrorText: TextLabel
    private val restartTitle: TextLabel2
    private val freeJewelsText: TextLabel
    private val priceText: TextLabel2
    private val removeAdsText: TextLabel
    private val emptyText: TextLabel2
    private val backButton: SideLengthWidget
    private val dialogFrame: SideLengthWidget
    private val dialogPanel: SideLengthWidget
    val restartButton: SideLengthWidget
    private val jewelButtons: Array<JewelButton>

    /** The parts under the names the dialog screen uses. */
    val closeButton: SideLengthWidget get() = backButton
    val freeJewelButton: SideLengthWidget get() = dialogPanel
    val removeAdsButton: SideLengthWidget get() = restartButton
    /**
     * The public names do not match the private ones. restartAppButton is dialogFrame (the row
     * with restartTitle), and removeAdsButton is restartButton (the row with removeAdsText). Code
     * using these aliases must keep that mapping in mind.
     */
    val restartAppButton: SideLengthWidget get() = dialogFrame
    val unavailableText: TextLabel get() = connectErrorText
    val removeAdsPriceText: TextLabel2 get() = emptyText
    val productButtons: Array<JewelButton> get() = jewelButtons

    /** Set when the shop was opened from the game screen. */
    var fromGame = false
    /**
     * An Int frame count used only for sparkle timing. After Int.MAX_VALUE it wraps to negative
     * values, where % still gives 0 at exact multiples.
     */
    private var frameCounter2 = 0

    /**
     * Spawns one sparkle in a square of side spread centred on (x, y). Worked ranges: offset
     * -spread/2 up to spread/2, life 15 to 44, scaleEnd 1.0 to 1.01, rotation -6 to 6, fadeIn 0.3
     * to 0.8 and size 40 to 59.
     */
    private fun spawnSparkles(x: Float, y: Float, spread: Int) {
        val random = AppUtil.random
        val startX = x + (random.nextFloat() - 0.5f) * spread
        val startY = y + (random.nextFloat() - 0.5f) * spread
        val lifeTime = random.nextInt(30) + 15
        val scaleEnd = 1f + random.nextFloat() / 100f
        val startRotation = (random.nextFloat() - 0.5f) * 12f
        val fadeIn = 0.3f + random.nextInt(6) / 10f
        val size = 40 + random.nextInt(20)

        // The particle goes into ParticleBuffers.tertiaryParticles, the same buffer drawFrame
        // renders with the particles texture at the end of each frame.
        Particle.spawn(
            ParticleBuffers.tertiaryParticles,
            Assets.particles.sparkleTexture.value,
            startX,
            startY,
            lifeTime.toFloat(),
            Easing.ZERO,
            Easing.ZERO,
            0f,
            0f,
            scaleEnd,
            10,
            0f,
            startRotation,
            Easing.OUT_CUBIC,
            Easing.OUT_CUBIC,
            1f,
            1f,
            1f,
            fadeIn,
            0,
            size,
        )
    }

    init {
        // Zero price shown in the currency that goes with the selected language
        val priceFormat = when (language.ordinal) {
            // Any ordinal not listed falls to the else branch and throws
            // NoWhenBranchMatchedException, so adding a language constant needs a branch here.
            0, 1, 4, 6, 8, 12 -> "€0"
            2, 3, 7, 11, 13, 16, 17 -> "\$0"
            5 -> "₨0"
            9 -> "￥0"
            10 -> "₩0"
            14 -> "0₽"
            15 -> "0₺"
            else -> throw NoWhenBranchMatchedException()
        }

        // The title size is the smaller of titleSize and what textMeasurer gives for this text at
        // width 800, so the title is never larger than titleSize.
        val storeText = getStringRes(R.string.app_store)
        storeTitle = createSimpleLabel(
            storeText,
            minOf(
                titleSize,
                AbstractDialogParts.textMeasurer.measure(storeText, titleFont, 800f),
            ),
            titleFont,
        )
        connectErrorText = createTextItem(
            getStringRes(R.string.app_failed_connecting_store),
            titleSize * 0.8f,
            titleFont,
            language.localeInfo,
            TextAlign.LEFT,
            1040f,
            1.2f,
        )
        restartTitle = createSimpleLabel(getStringRes(R.string.app_restart), titleSize, titleFont)
        freeJewelsText = createTextItem(
            getStringRes(R.string.app_free_jewels),
            titleSize * 0.65f,
            titleFont,
            language.localeInfo,
            TextAlign.CENTER,
            360f,
            0.8f,
        )
        // The free jewels row always shows the zero amount chosen above.
        priceText = createSimpleLabel(priceFormat, titleSize * 0.65f, titleFont)
        removeAdsText = createTextItem(
            getStringRes(R.string.app_remove_ads),
            titleSize * 0.55f,
            titleFont,
            language.localeInfo,
            TextAlign.CENTER,
            360f,
            0.9f,
        )
        // This label starts empty. It is exposed as removeAdsPriceText, and drawn at +320 on the
        // remove-ads row, so it stays blank until other code fills it.
        emptyText = createSimpleLabel("", titleSize * 0.65f, titleFont)
        // The back button sits at the top right, sized by height 200 and then scaled to 0.8.
        backButton = SideLengthWidget(
            1140f,
            1780f,
            SizeMode.HEIGHT,
            200f,
            arrayOf(Assets.common.backButtonTexture),
        )
        backButton.scale = 0.8f

        dialogFrame = SideLengthWidget(640f, 240f, 1040f, 200f, arrayOf())
        // Worked value: 5 * 60 + 1200 = 1500. 1720 - 1500 = 220, halved is 110. 1720 - 110 - 100
        // gives a y of 1510 for the free jewels panel.
        dialogPanel = SideLengthWidget(640f, 1720f - (1720f - (5 * 60f + 1200f)) / 2f - 100f, 1040f, 240.00002f, arrayOf())

        // Jewel pack rows are stacked downwards below the free jewels panel
        var nextJewelY = dialogPanel.centerY - 260f
        val packs = JewelPack.values()
        // Each row is built at the current nextJewelY, and also then moves it down 260. That
        // leaves a 20 gap between 240-high rows. With the panel at 1510, the rows sit at 1250,
        // 990, 730 and 470, and the loop leaves 210 for the next row.
        jewelButtons = Array(packs.size) { index ->
            val pack = packs[index]
            JewelButton(
                640f,
                nextJewelY,
                1040f,
                240.00002f,
                pack,
                createSimpleLabel("", titleSize * 0.8f, titleFont),
                createSimpleLabel("", titleSize * 0.65f, titleFont),
            ).also { nextJewelY -= 260f }
        }

        // Takes the y left over after the last pack row, so adding a JewelPack constant moves this
        // row down by 260.
        restartButton = SideLengthWidget(
            640f,
            nextJewelY,
            1040f,
            240.00002f,
            arrayOf(),
        )

        // Registers all eight widgets: back, dialogFrame, the panel, the remove-ads row and the
        // four pack rows. The order here does not set the drawing order, which drawFrame fixes.
        addButton(backButton)
        addButton(dialogFrame)
        addButton(dialogPanel)
        addButton(restartButton)
        for (button in jewelButtons) {
            addButton(button)
        }
    }
}
