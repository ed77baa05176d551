/*
 * Runs the game-services sign-in panel: a header with logo, title and close icon, a reason text, a
 * rankings row, two checkbox rows for automatic sign-in and sync, a sync-now button and a
 * sign-in/out button. SignInListener callbacks feed updateSignInState and updateReasonText, which
 * rewrite the labels, enable or disable rows and move the checkboxes. The busy flag is set through
 * signInRequested while a request runs and is cleared by every state update. While it is set,
 * touches and back presses are blocked and the bottom two buttons are swapped for a spinner.
 * _gameServices must be assigned before the first frame, because drawFrame reads its autoSignIn
 * and autoSync.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.zenvadex.GameServicesManager
import app.zenvadex.SignInListener
import app.collections.AppUtil
import app.locale.AppLanguage
import app.graphics.GlTextureRenderer
import app.sprites.Assets
import app.text.HAlign
import app.text.TextAlign
import app.text.TextLabel
import app.text.TextLabel2
import app.text.VAlign
import render.config.SizeHolder
import app.util.MessageFormatter
import app.widget.SideLengthWidget
import app.widget.SizeMode
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.Logging
import javax.microedition.khronos.opengles.GL10
import java.io.File

class SignInScreen (context: Context, typeface: Typeface, baseTextSize: Float, lang: AppLanguage, factor: Int, playPass: Int)  : GlButtonRenderer (context, factor, playPass, 1280f, 1920f, 0.93f, Assets.common), SignInListener {


    lateinit var _gameServices: GameServicesManager
    var playerName: String? = null

    /**
     * Picks the reason text. Signed out gives the why-sign-in text. Signed in with a null or blank
     * playerName gives the plain signed-in text. Otherwise, the greeting with playerName, a line
     * separator and the signed-in text are passed to MessageFormatter.format.
     */
    fun updateReasonText (x: Boolean) {
        signInReasonLabel.setText(when {
            x -> when {
                playerName.isNullOrBlank() -> getString(R.string.app_you_are_signed_in)
                else -> MessageFormatter.format(formatString(R.string.app_greeting_hello, playerName),
                                                AppUtil.helpers.lineSeparator,
                                                getString(R.string.app_you_are_signed_in))

            }
            else -> getString(R.string.app_sign_in_why)
        })
        signInReasonLabel.release()
    }

    /**
     * Synchronized on this screen, so overlapping callbacks apply their label, enable and layout
     * changes one at a time.
     */
    @Synchronized
    fun updateSignInState (x: Boolean) {
        signedIn = x
        updateReasonText(x)
        statusLabel.setText(when (signedIn) { true -> getString(R.string.app_sign_out) else -> "Google Play" })
        // Fits the text into a box 540 wide and 0.6 of the sign-in button's height. With a height of
        // 200, that box is 540 by 120.
        setLabelWidth(statusLabel, GlTextureRenderer.fitTextSizeToBox(statusLabel.text, statusLabel.typeface,
                           540f, signInButton.baseHeight * 0.6f))
        statusLabel.release()

        rankingsButton.enabled = signedIn
        // When signed in, the checkboxes keep their built positions under the rankings row; when
        // signed out, both drop by 220, to 640 and 440.
        autoSignInButton.centerY = when (signedIn) { true -> 860f else -> 640f }
        autoSyncButton.centerY = when (signedIn) { true -> 660f else -> 440f }
        syncNowButton.enabled = signedIn
        // Any finished sign-in or sign-out ends the spinner and lets touches through again.
        // refreshLayout runs after the moves, so it uses the new centres.
        busy = false
        refreshLayout()
    }

    override fun release() {
        signInLabel.release()
        signInReasonLabel.release()
        rankingsLabel.release()
        autoSignInLabel.release()
        autoSyncLabel.release()
        syncNowLabel.release()
        statusLabel.release()
    }

    override fun onSignedOut() { updateSignInState(false) }
    override fun onSignedIn() { updateSignInState(true) }
    /**
     * A status always takes the signed-in text path, whatever signedIn holds, so the name appears
     * only in the greeting variant.
     */
    override fun onStatus (x: String?) {
        playerName = x
        updateReasonText(true)
    }

    /**
     * Returns true even while busy, so back is always consumed here and does nothing while a
     * request runs.
     */
    override fun onBackPressed(): Boolean {
        if ( ! busy) { pressButton(closeButton) }
        return true
    }

    /**
     * While busy, touches are swallowed without reaching the base handler; true is returned either
     * way.
     */
    override fun onPointerDown (x: Float, y: Float): Boolean {
        if ( ! busy) super.onPointerDown(x, y)
        return true
    }

    override fun onPointerMove (x: Float, y: Float): Boolean {
        if ( ! busy) super.onPointerMove(x, y)
        return true
    }

    override fun onPointerUp (x: Float, y: Float): Boolean {
        if ( ! busy) super.onPointerUp(x, y)
        return true
    }

    override fun onPointerCancel (x: Float, y: Float): Boolean {
        if ( ! busy) super.onPointerCancel(x, y)
        return true
    }

    override fun drawFrame (gl: GL10) {
        super.drawFrame(gl)
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        var assets2 = Assets.common

        // The header row sits at y 1780: the logo is 500 left of the title's x of 640, and the
        // close icon is at 1140.
        drawTexture2(gl, 140f, 1780f, 120.00001f, 120.00001f, assets2.tintColor, assets2.logoIcon, 1f, 1f, 1f, 1f)
        drawStringScaled(gl, signInLabel, 640f, 1780f, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        drawButtonTextures(gl, closeButton, 1f, 0.2f, 0.2f, assets2.tintColor, 0, 0.7f)
        drawAlbStringScaled(gl, signInReasonLabel, 640f, 1660f, HAlign.CENTER, VAlign.TOP, 0f, 1f, 1f, 1f, 1f)
        drawButtonTexture(gl, rankingsButton, -420f, 0f, 120.00001f, 120.00001f, assets2.tintColor, assets2.rankingsIcon, 1f, 1f, 1f, 1f)
        drawStringOnButtonFlipped(gl, rankingsLabel, rankingsButton, -320f, 0f, HAlign.START, 0f, 1f, 1f, 1f, 1f)
        drawButtonTexture(gl, autoSignInButton, -420f, 0f, 120.00001f, 120.00001f, assets2.tintColor, when (_gameServices.autoSignIn) { true -> assets2.checkedIcon else -> assets2.uncheckedIcon }, 1f, 1f, 1f, 1f)
        drawButtonString(gl, autoSignInLabel, autoSignInButton, -320f, 0f, HAlign.START, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        drawButtonTexture(gl, autoSyncButton, -420f, 0f, 120.00001f, 120.00001f, assets2.tintColor, when (_gameServices.autoSync) { true -> assets2.checkedIcon else -> assets2.uncheckedIcon }, 1f, 1f, 1f, 1f)
        drawButtonString(gl, autoSyncLabel, autoSyncButton, -320f, 0f, HAlign.START, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        if (busy) {
            // Pre-increment advances spinnerTicks once per busy frame, so the first frame uses 1.
            // Eight times the tick is divided by SizeHolder.empty.current() and truncated; for
            // example, tick 10 over a value of 2 gives 40.
            drawSpinner(gl, signInButton.centerX, signInButton.centerY, 160f, 160f, (((++spinnerTicks) * 8) / (SizeHolder.empty.current())).toInt(), assets2.tintColor, assets2.spinnerIcon, 1f, 1f, 1f, 1f)
        } else {
            drawButton(gl, syncNowButton)
            drawStringOnButton(gl, syncNowLabel, syncNowButton, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
            drawButton(gl, signInButton)
            // The icon sits 300 left of the button centre and the status text 90 right of it.
            // updateSignInState fits that text into a width of 540.
            drawButtonTexture(gl, signInButton, -300f, 0f, 180f, 180f, assets2.tintColor, assets2.backIcon, 1f, 1f, 1f, 1f)
            drawStringOnButtonFlipped(gl, statusLabel, signInButton, 90f, 0f, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        }
        gl.glDisable(GL10.GL_BLEND)
    }

    val signInLabel: TextLabel2
    val signInReasonLabel: TextLabel
    val rankingsLabel: TextLabel2
    val autoSignInLabel: TextLabel
    val autoSyncLabel: TextLabel
    val syncNowLabel: TextLabel2
    val statusLabel: TextLabel2
    val closeButton: SideLengthWidget
    val rankingsButton: SideLengthWidget
    val autoSignInButton: SideLengthWidget
    val autoSyncButton: SideLengthWidget
    val syncNowButton: SideLengthWidget
    val signInButton: SideLengthWidget
    var spinnerTicks = 0
    var signedIn = false
    var busy = false

    /** The parts under the names the dialog screen uses. */
    val achievementsButton: SideLengthWidget get() = rankingsButton
    val syncOnSignInButton: SideLengthWidget get() = autoSignInButton
    val syncButton: SideLengthWidget get() = syncNowButton

    /** Set while a sign-in or sign-out asked from this dialog runs. */
    var signInRequested: Boolean
        get() = busy
        set(value) { busy = value }

    /** Shows the dialog for the given sign-in state. */
    fun setup(signedIn: Boolean) = updateSignInState(signedIn)

    init {
        var assets2 = Assets.common

        signInLabel = createLabel(getString(R.string.app_sign_in), baseTextSize, typeface)
        signInReasonLabel = createTextLabel(getString(R.string.app_sign_in_why), baseTextSize * 0.65f, typeface, lang.localeInfo, TextAlign.LEFT, 1000f, 1.2f)
        rankingsLabel = createLabel(getString(R.string.app_show_rankings), baseTextSize * 0.65f, typeface)
        autoSignInLabel = createTextLabel(getString(R.string.app_auto_sign_in), baseTextSize * 0.65f, typeface, lang.localeInfo, TextAlign.LEFT, 780f, 0.9f)
        autoSyncLabel = createTextLabel(getString(R.string.app_auto_sync), baseTextSize * 0.65f, typeface, lang.localeInfo, TextAlign.LEFT, 780f, 0.9f)

        // Loads Roboto from the font asset folder. Any failure is reported and falls back to
        // Typeface.DEFAULT, so the screen still builds.
        var typefaceRoboto: Typeface

        try {
            typefaceRoboto = Typeface.createFromAsset(context.assets, "font${File.separator}Roboto-Medium.ttf")
        } catch (e: Exception) {
            Logging.report(e)
            typefaceRoboto = Typeface.DEFAULT
        }

        // Japanese keeps the given typeface, every other language uses Roboto
        val syncNowTypeface = if (lang != AppLanguage.ja) typefaceRoboto else typeface
        val syncNowText = getString(R.string.app_sync_now)
        // The sync-now text size is fitted so the string fits a box of 880 by 120, in whichever
        // typeface was picked.
        syncNowLabel = createLabel(syncNowText, GlTextureRenderer.fitTextSizeToBox(syncNowText,
            syncNowTypeface, 880f, 120.00001f),
            syncNowTypeface
        )

        // Starts empty at size 0; updateSignInState, called through setup or a callback, sets its
        // text and fitted size.
        statusLabel = createLabel("", 0f, typefaceRoboto)

        // The close icon is sized by a height of 200, drawn at 0.8 scale in the top-right corner,
        // on the same row as the title.
        closeButton = SideLengthWidget(1140f, 1780f, SizeMode.HEIGHT, 200f, arrayOf(assets2.buttonFrame))
        rankingsButton = SideLengthWidget(640f, 1060f, 1040f, 200f)
        autoSignInButton = SideLengthWidget(640f, 860f, 1040f, 200f)
        autoSyncButton = SideLengthWidget(640f, 660f, 1040f, 200f)
        syncNowButton = SideLengthWidget(640f, 440f, 1040f, 200f)
        signInButton = SideLengthWidget(640f, 200f, 1040f, 200f)

        closeButton.scale = 0.8f
        addWidget(closeButton)
        addWidget(rankingsButton)
        addWidget(autoSignInButton)
        addWidget(autoSyncButton)
        addWidget(syncNowButton)
        addWidget(signInButton)
    }
}
