/*
 * Draws the lives dialog with OpenGL and switches between two modes from the player's current life
 * count. With no lives left, it shows the time until recovery and two recovery buttons. Otherwise
 * it shows the number of lives and a single back or play button. The constructor builds every
 * label from string resources and registers four panels with the base renderer. drawFrame reads
 * the recovery state again on each frame, so the visible buttons follow the life count, and
 * release frees the labels.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.font.FontPreset
import app.graphics.GlTextureRenderer
import app.gamelevel.BaseSudokuCell
import app.screen.App
import app.sprites.Assets
import app.text.HAlign
import app.text.TextLabel2
import app.widget.SideLengthWidget
import app.widget.SizeMode
import com.talderix.easysudoku.core.Game
import com.talderix.easysudokudiagonal.R
import javax.microedition.khronos.opengles.GL10

/**
 * Every coordinate drawn below treats x = 640 as the horizontal centre, which is half of the 1280
 * width passed to the base renderer.
 */
class LivesDialogScreen(context: Context,
                        typeface: Typeface, textScale: Float,
                        _numericType: FontPreset,
                        screenWidth: Int, screenHeight: Int)
  : GlButtonRenderer(context, screenWidth,screenHeight, 1280f, 1920f, 0.93f,
  *arrayOf(Assets.common, _numericType.regular.texture))
{
    /**
     * Holds the digit font that drawFrame uses for the life count, the remaining time and the
     * number on the full-recovery button.
     */
    private val numericType: FontPreset = _numericType
    private val lifeTimeLabel: TextLabel2
    private val lifeCountLabel: TextLabel2
    private val recoverFullLabel: TextLabel2
    private val recoverOneLabel: TextLabel2
    private val backLabel: TextLabel2
    private val playLabel: TextLabel2
    private val seeAdsLabel: TextLabel2
    /**
     * Offset of the ads caption from the centre of recoverOnePanel, fixed at -74.4.
     */
    private val seeAdsOffsetX: Float
    /**
     * Offset of the recoverOneFrame icon, placed to the right of the ads caption: 14.4 plus half
     * the caption width, so a 200-wide caption gives 114.4.
     */
    private val playOffsetX: Float
    private val mainPanel: SideLengthWidget
    private val buttonPanel: SideLengthWidget
    private val fullRecoverPanel: SideLengthWidget
    private val recoverOnePanel: SideLengthWidget

    /** The parts under the names the dialog screen uses. */
    val closeButton: SideLengthWidget get() = mainPanel
    val continueButton: SideLengthWidget get() = buttonPanel
    val buyButton: SideLengthWidget get() = fullRecoverPanel
    val seeAdsButton: SideLengthWidget get() = recoverOnePanel

    /** Set when the dialog was opened from the game screen. */
    var fromGame = false

    /** The level the player wants to play once a life is back (null from the menu). */
    var gameLevel: BaseSudokuCell?
        get() = pendingAction
        set(value) { pendingAction = value }
    /**
     * Backing value for gameLevel; drawFrame shows the back label when it is null and the play
     * label otherwise.
     */
    var pendingAction: BaseSudokuCell? = null

    init {
        // Life lines use 0.65 of the text scale, recovery captions 0.55, and back/play the full
        // scale.
        lifeTimeLabel   = createLabel(context.getString(R.string.app_life_remaining_time), 0.65f * textScale, typeface)
        lifeCountLabel  = createLabel(context.getString(R.string.app_life_count), 0.65f * textScale, typeface)
        recoverFullLabel = createLabel(context.getString(R.string.app_recover_full_lives), 0.55f * textScale, typeface)
        recoverOneLabel = createLabel(context.getString(R.string.app_recover_one_life), 0.55f * textScale, typeface)
        backLabel       = createLabel(context.getString(R.string.app_back), textScale, typeface)
        playLabel       = createLabel(context.getString(R.string.app_play), textScale, typeface)
        seeAdsLabel     = createLabel(context.getString(R.string.app_see_ads), 0.65f * textScale, typeface)

        // The caption must exist before its width can be measured, so playOffsetX can only be set
        // after the labels are created.
        val loadWidth = measureWidth(seeAdsLabel)
        seeAdsOffsetX = -74.4f
        playOffsetX = 14.400001f + loadWidth/2f

        mainPanel = SideLengthWidget(1140f, 1780f, SizeMode.HEIGHT,  200f, arrayOf(Assets.common.mainPanelTexture))
        // buttonPanel (centre y 320) and recoverOnePanel (centre y 290) overlap, which works only
        // because drawFrame never makes both visible at once.
        buttonPanel = SideLengthWidget(640f, 320f, 1040f, 200f, arrayOf())
        fullRecoverPanel = SideLengthWidget(640f, 650f, 1040f, 300f, arrayOf())
        recoverOnePanel = SideLengthWidget(640f, 290f, 1040f, 300f, arrayOf())

        // The main panel is shrunk to 0.8 before it is registered.
        mainPanel.scale = 0.8f
        addPanel(mainPanel)
        addPanel(buttonPanel)
        addPanel(fullRecoverPanel)
        addPanel(recoverOnePanel)
    }

    override fun drawFrame(gl: GL10) {
        // The base frame is drawn first, so everything below appears on top of it.
        super.drawFrame(gl)

        gl.glEnable(GL10.GL_BLEND) // Enable blending and set blending function
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending; it stays enabled
        // until the end of this method.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        // Recovery data is read fresh on each frame, so a life that recovers while the dialog is
        // open changes the layout on the next frame.
        val strings = App.session.current()
        val textures = Assets.common
        val textureId = textures.textureId
        val recoveryInfo = strings.progress().recoveryInfo()

        val lifeCount  = recoveryInfo.lives
        val remainTime = recoveryInfo.time

        // This single flag chooses the heading, the number shown and which buttons are visible.
        val liiveCntZero = lifeCount == 0

        drawButtonTextures(gl, mainPanel, 1f, 0.2f, 0.2f, textureId, 0, 0.7f)
        drawTextureAt(gl, 640f, 1500f, 380f, 380f, textureId, textures.timerIcon, 1f, 1f, 1f, 1f)

        // The bar runs from x 340 to 940 and from y 1100 down to 900. Its end caps are 200/3
        // (about 66.7) wide, so the middle piece spans roughly 406.7 to 873.3; all three pieces
        // use alpha 0.4.
        val halfWidth = 600f * 0.5f
        val startXn = 640f - halfWidth
        val endXn = 640f + halfWidth
        val midStartXn = startXn + 200f/3f
        val midEndXn = endXn - 200f/3f
        val startY = 1100f
        val endY = 900f
        val colorG = 1f
        val colorA = 0.4f
        drawBar(gl, startXn, startY, midStartXn, endY, textureId, textures.barLeft, 1f, colorG, 1f, colorA)
        drawBar(gl, midStartXn, startY, midEndXn, endY, textureId, textures.barMiddle, 1f, colorG, 1f, colorA)
        drawBar(gl, midEndXn, startY, endXn, endY, textureId, textures.barRight, 1f, colorG, 1f, colorA)

        if (liiveCntZero)
            // The heading sits 160 above the number, at y 1160.
            drawStringScaled(gl, lifeTimeLabel,640f, 1000f + 160f,
                    HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        else
            drawStringScaled(gl, lifeCountLabel,640f, 1000f + 160f,
                    HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        if (liiveCntZero)
            // The remaining time and the life count are both centred at (640, 1000), midway
            // between the bar's top and bottom edges.
            drawTimeLeft(gl, 640f, 1000f, 140f, 140f, numericType.regular,
                    remainTime, GlTextureRenderer.NumericAlign.CENTER, 0f,
            Game.current.uiScale, Game.current.uiScale, Game.current.uiScale, 1f)
        else
            drawNumberAt(gl, 640f, 1000f, 200f, 200f, numericType.regular,
                    lifeCount, true, GlTextureRenderer.NumericAlign.CENTER, false, 0f, Game.current.uiScale,
        Game.current.uiScale, Game.current.uiScale, 1f)

        // The theme's colours tint only the two recovery captions; the other text is drawn white.
        val theme = Game.current
        val red = theme.red
        val green = theme.green
        val blue = theme.blue
        val textAlpha = 1f

        // Recovery buttons only while no lives are left, otherwise the back/play button
        val visible = liiveCntZero
        // The visibility flags are set on each frame before any button is drawn, so switching
        // between zero and non-zero lives needs no separate event.
        fullRecoverPanel.visible = visible
        recoverOnePanel.visible = visible
        buttonPanel.visible = !visible

        drawButton(gl, fullRecoverPanel)
        drawStringOnButtonFlipped(gl, recoverFullLabel, fullRecoverPanel, 0f, 54f, HAlign.CENTER, 0f,
                red, green, blue, textAlpha)
        // Draws the fixed number 80 left of centre on the full-recovery button, with the
        // fullRecoverFrame icon at +80.4 on the same row.
        drawButtonText(gl, fullRecoverPanel, -74.40000004f, -50f, 132.00002f, 132.00002f, numericType.regular,
                80, true, GlTextureRenderer.NumericAlign.CENTER, true , 0f,
                1f, 1f, 1f, 1f)
        drawButtonTexture(gl, fullRecoverPanel, 80.40001f, -50f, 120.00001f, 120.00001f,
                textureId, textures.fullRecoverFrame, 1f, 1f, 1f, 1f)

        drawButton(gl, recoverOnePanel)
        drawStringOnButtonFlipped(gl, recoverOneLabel, recoverOnePanel, 0f, 54f, HAlign.CENTER, 0f, red, green, blue, textAlpha)
        // The ads caption and its icon share the row at y -50, spaced by the offsets worked out in
        // the constructor.
        drawStringOnButtonFlipped(gl, seeAdsLabel, recoverOnePanel, seeAdsOffsetX, -50f,
                HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        drawButtonTexture(gl, recoverOnePanel, playOffsetX, -50f, 120.00001f, 120.00001f,
                textureId, textures.recoverOneFrame, 1f, 1f, 1f, 1f)

        drawButton(gl, buttonPanel)
        // A pending level means the player came to play, so the button reads play; from the menu
        // it reads back.
        val label = if (pendingAction == null)
            backLabel else playLabel
        drawStringOnButton(gl, label, buttonPanel, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        // Blending is turned off again so later drawing does not inherit this dialog's blend
        // state.
        gl.glDisable(GL10.GL_BLEND)
    }


    private fun measureWidth(label: TextLabel2)
            = labelWidth(label)


    public override fun onBackPressed(): Boolean {
        // Closes the main panel and returns true, telling the caller the back press was handled
        // here.
        closePanel(mainPanel)
        return true
    }


    override fun release() {
        // Frees each of the seven labels created in init.
        lifeTimeLabel.release()
        recoverFullLabel.release()
        recoverOneLabel.release()
        lifeCountLabel.release()
        backLabel.release()
        playLabel.release()
        seeAdsLabel.release()
    }
}
