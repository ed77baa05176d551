/*
 * Shows a star-rating dialog with five star buttons, a message, a label under the stars, an OK
 * panel button and a separate scaled-down button at x 1140. showReview resets the rating, label
 * and selection, then starts the frame animation. drawFrame highlights every star up to
 * unlockedStars. A back press is routed to the click handler of the scaled-down button. The alias
 * properties expose these same objects and the star count to the dialog screen.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import animation.FrameDirection
import app.locale.AppLanguage
import app.sprites.Assets
import app.text.HAlign
import app.text.TextAlign
import app.text.TextLabel
import app.text.TextLabel2
import app.text.VAlign
import app.widget.SideLengthWidget
import app.widget.SizeMode
import com.talderix.easysudokudiagonal.R
import javax.microedition.khronos.opengles.GL10

class ReviewScreen(
    context: Context,
    typeface: Typeface,
    baseTextSize: Float,
    lang: AppLanguage,
    screenWidth: Int,
    screenHeight: Int
) : GlButtonRenderer(context, screenWidth, screenHeight, 1280f, 1920f, 0.93f, 0f, 200f, Assets.common) {

    val reviewText: TextLabel = createTextItem(getStringRes(R.string.app_review_bumper_message), baseTextSize * 0.8f, typeface, lang.localeInfo, TextAlign.CENTER, 1120f, 1.4f)
    val emptyText: TextLabel2 = createSimpleLabel("", baseTextSize * 0.65f, typeface)
    val okText: TextLabel2 = createSimpleLabel(getStringRes(R.string.app_ok), baseTextSize, typeface)
    /**
     * Centred at (1140, 1580) and sized from a height of 200. init scales it to 0.8, and it is
     * exposed as laterButton.
     */
    val mainButton: SideLengthWidget = SideLengthWidget(640f + 500f, 1580f, SizeMode.HEIGHT, 200f, Assets.common.buttonTexture)
    val starButton1: SideLengthWidget
    val starButton2: SideLengthWidget
    val starButton3: SideLengthWidget
    val starButton4: SideLengthWidget
    val starButton5: SideLengthWidget
    val panelButton: SideLengthWidget = SideLengthWidget(640f, 640f - 200f, 1040f, 200f)
    /**
     * drawFrame compares this with each star number using >=. Zero or less leaves every star at
     * frame 1, while 5 or more gives every star frame 2.
     */
    var unlockedStars: Int = 0

    /** The parts under the names the dialog screen uses. */
    val star1Button: SideLengthWidget get() = starButton1
    val star2Button: SideLengthWidget get() = starButton2
    val star3Button: SideLengthWidget get() = starButton3
    val star4Button: SideLengthWidget get() = starButton4
    val star5Button: SideLengthWidget get() = starButton5
    val okButton: SideLengthWidget get() = panelButton
    val laterButton: SideLengthWidget get() = mainButton

    /** The stars picked (0 until one is tapped) and the text naming them. */
    var stars: Int
        get() = unlockedStars
        set(value) { unlockedStars = value }
    val starText: TextLabel2 get() = emptyText

    init {
        // The star centres fall at 254.49, 447.25, 640, 832.75 and 1025.51, all at y 940.
        val starWidth = 192.75362f
        val midX = 640f
        // Each star carries two textures. drawFrame passes frame index 2 for stars up to
        // unlockedStars and 1 for the rest.
        starButton1 = SideLengthWidget(midX - 2f * starWidth, 800f + 140f, SizeMode.HEIGHT, 140f, Assets.common.starTextureA, Assets.common.starTextureB)
        starButton2 = SideLengthWidget(midX - 1f * starWidth, 800f + 140f, SizeMode.HEIGHT, 140f, Assets.common.starTextureA, Assets.common.starTextureB)
        starButton3 = SideLengthWidget(midX,               800f + 140f, SizeMode.HEIGHT, 140f, Assets.common.starTextureA, Assets.common.starTextureB)
        starButton4 = SideLengthWidget(midX + 1f * starWidth, 800f + 140f, SizeMode.HEIGHT, 140f, Assets.common.starTextureA, Assets.common.starTextureB)
        starButton5 = SideLengthWidget(midX + 2f * starWidth, 800f + 140f, SizeMode.HEIGHT, 140f, Assets.common.starTextureA, Assets.common.starTextureB)
        // The scale is set before the button is registered.
        mainButton.scale = 0.8f
        addButton(mainButton)
        addButton(starButton1)
        addButton(starButton2)
        addButton(starButton3)
        addButton(starButton4)
        addButton(starButton5)
        addButton(panelButton)
    }

    /**
     * Treats back as a tap on mainButton and reports the press as handled.
     */
    override fun onBackPressed(): Boolean {
        onButtonClick(mainButton)
        return true
    }

    fun showReview() = resetState()

    /**
     * Must run before each showing. Otherwise the previous star count and label text stay on
     * screen and panelButton may stay selected. It refreshes the buttons first, clears the state
     * and then starts the frame animation from the bottom.
     */
    fun resetState() {
        refreshButtons()
        unlockedStars = 0
        emptyText.setText(" ")
        emptyText.release()
        panelButton.setSelected(false)
        startFrameInDefault(FrameDirection.BOTTOM)
    }

    override fun drawFrame(gl: GL10) {
        super.drawFrame(gl)
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        val commonTex = Assets.common
        val accentColor = commonTex.accentColor

        drawButtonTextures(gl, mainButton, 1f, 0.2f, 0.2f, accentColor, 0, 0.7f)
        drawAlbStringScaled(gl, reviewText, 640f, 640f + 640f, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        // Stars are drawn with additive blending. The standard blend is restored afterwards for
        // the label and the OK button.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE)
        drawButtonFrame(gl, starButton1, accentColor, if (unlockedStars >= 1) 2 else 1, 1f, 1f, 1f, 1f)
        drawButtonFrame(gl, starButton2, accentColor, if (unlockedStars >= 2) 2 else 1, 1f, 1f, 1f, 1f)
        drawButtonFrame(gl, starButton3, accentColor, if (unlockedStars >= 3) 2 else 1, 1f, 1f, 1f, 1f)
        drawButtonFrame(gl, starButton4, accentColor, if (unlockedStars >= 4) 2 else 1, 1f, 1f, 1f, 1f)
        drawButtonFrame(gl, starButton5, accentColor, if (unlockedStars >= 5) 2 else 1, 1f, 1f, 1f, 1f)

        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        drawStringScaled(gl, emptyText, 640f, 640f + 100f, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        drawButton(gl, panelButton)
        drawStringOnButton(gl, okText, panelButton, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        gl.glDisable(GL10.GL_BLEND)
    }

    /**
     * Besides freeing the labels, this resets mainButton.
     */
    override fun release() {
        mainButton.reset()
        reviewText.release()
        emptyText.release()
        okText.release()
    }
}
