/*
 * Builds the pause dialog: a message, a close button and three wide buttons for restart, leaving
 * the game and playing on, all registered with the base renderer in the constructor. drawFrame
 * draws the message higher when the restart button is enabled, draws the restart button in gray
 * and the other two normally, and puts a centred label on each. The back key goes to the close
 * button, and quit is only another name for paused.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.sprites.Assets
import app.widget.SideLengthWidget
import app.widget.SizeMode
import com.talderix.easysudokudiagonal.R
import app.text.HAlign
import app.text.TextLabel2
import javax.microedition.khronos.opengles.GL10

class PauseScreen(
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
    1920f,
    .93f,
    BUTTON_OFFSET_Y,
    370f,
    Assets.common,
) {
    var paused = false

    /** Set when the user left the game from this dialog; read when the dialog has closed. */
    var quit: Boolean
        get() = paused
        set(value) { paused = value }

    /** The button that leaves the game (saved as work in progress). */
    val quitButton: SideLengthWidget get() = pauseGameButton
    /**
     * Each label is built once from a string resource at labelSize and drawn every frame until
     * release.
     */
    val messageLabel: TextLabel2 = createSimpleLabel(
        text = getStringRes(R.string.app_pause_message),
        textSize = labelSize,
        typeface = typeface,
    )
    val restartLabel: TextLabel2 = createSimpleLabel(
        text = getStringRes(R.string.app_restart),
        textSize = labelSize,
        typeface = typeface,
    )
    val pauseLabel: TextLabel2 = createSimpleLabel(
        text = getStringRes(R.string.app_pause_game),
        textSize = labelSize,
        typeface = typeface,
    )
    val playOnLabel: TextLabel2 = createSimpleLabel(
        text = getStringRes(R.string.app_play_on),
        textSize = labelSize,
        typeface = typeface,
    )

    val closeButton: SideLengthWidget = SideLengthWidget(
        x = 1090f, y = 1410f,
        SizeMode.HEIGHT,
        side_length = 200f,
        textures = arrayOf(Assets.common.menuIcon),
    )

    /**
     * The three wide buttons share x and size and sit 270 units apart, at y 1090, 820 and 550.
     */
    val restartButton: SideLengthWidget = SideLengthWidget(
        x = BOUNDS_W / 2f,
        y = 1090f,
        width = 1040f, height = 200f,
        textures = emptyArray())

    val pauseGameButton: SideLengthWidget = SideLengthWidget(
        x = BOUNDS_W / 2f,
        y = 820f,
        width = 1040f, height = 200f,
        textures = emptyArray())

    val playOnButton: SideLengthWidget = SideLengthWidget(
        x = BOUNDS_W / 2f,
        y = 550f,
        width = 1040f, height = 200f,
        textures = emptyArray())

    /**
     * closeButton is scaled before registration, and the addButton calls hand the buttons to the
     * base renderer in this order.
     */
    init {
        closeButton.scale = .8f
        addButton(closeButton)
        addButton(restartButton)
        addButton(pauseGameButton)
        addButton(playOnButton)
    }

    /**
     * The message sits at y 1410, level with the close button, when restart is enabled, and drops
     * to 1220 otherwise; restart is drawn through drawButtonGray while the other two use
     * drawButton.
     */
    override fun drawFrame(gl: GL10) {
        super.drawFrame(gl)

        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        // top message
        drawStringScaled(gl = gl,
            labelText = messageLabel,
            x = BOUNDS_W / 2f,
            y = if (restartButton.isEnabled) 1410f else 1220f,
            align = HAlign.CENTER,
            z = 0f,
            red = 1f,
            green = 1f,
            blue = 1f,
            alpha = 1f,
        )

        drawButtonTextures(
            gl = gl, button = closeButton,
            red = 1f, green = .2f, blue = .2f,
            texture = Assets.common.textureId,
            texture2 = 0,
            scale = .7f,
        )

        drawButtonGray(gl, restartButton)

        drawStringOnButton(gl, restartLabel, restartButton,
            HAlign.CENTER, 0f,
            red = 1f, green = 1f, blue = 1f, alpha = 1f)

        drawButton(gl, pauseGameButton)

        drawStringOnButton(gl, pauseLabel, pauseGameButton,
            HAlign.CENTER, 0f,
            red = 1f, green = 1f, blue = 1f, alpha = 1f)

        drawButton(gl, playOnButton)

        drawStringOnButton(gl, playOnLabel, playOnButton,
            HAlign.CENTER, 0f,
            red = 1f, green = 1f, blue = 1f, alpha = 1f)

        gl.glDisable(GL10.GL_BLEND)
    }

    /**
     * Back acts as a tap on closeButton and returns true, marking the key as handled.
     */
    override fun onBackPressed(): Boolean {
        onButtonClick(closeButton)
        return true
    }

    /**
     * Releases the four labels made in this class; the buttons are not released here.
     */
    override fun release() {
        messageLabel.release()
        restartLabel.release()
        pauseLabel.release()
        playOnLabel.release()
    }

    companion object {
        private const val BOUNDS_W = 1280f
        private const val BUTTON_OFFSET_Y: Float = 50f
    }
}
