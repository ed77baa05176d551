/*
 * Shows a confirmation panel for a sync direction, drawn with GL in a 1280×1920 virtual space. The
 * panel has a direction icon chosen from `syncMode`, a title label, a checkbox row and Cancel and
 * OK buttons. `init` builds the labels and reads the initial checkbox state from preferences. It
 * also registers the three button widgets, which `drawFrame` then draws each frame. The extra
 * properties expose the same fields under the names the dialog screen uses, and `release` frees
 * the four labels.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.zenvadex.SyncChoice
import app.cloudsync.ConfigListener
import app.cloudsync.RemoteConfig
import app.locale.AppLanguage
import app.screen.FontSettings
import app.sprites.Assets
import app.text.HAlign
import app.text.TextAlign
import app.text.TextLabel
import app.text.TextLabel2
import app.text.VAlign
import app.widget.SideLengthWidget
import com.talderix.easysudokudiagonal.R
import javax.microedition.khronos.opengles.GL10

class ConfirmDialog(
    context: Context,
    typeface: Typeface,
    aFontScale: Float,
    language: AppLanguage,
    width: Int,
    height: Int
)
    : GlButtonRenderer(context, width, height, 1280f, 1920f, 0.93f, *arrayOf(Assets.common)) {
    var syncMode: SyncChoice? = null
    lateinit var fadeIn: RemoteConfig
    lateinit var fadeOut: ConfigListener
    val titleText: TextLabel
    val okText: TextLabel2
    val cancelText: TextLabel2
    val explainText: TextLabel
    var askNext: Boolean
    val toggleButton: SideLengthWidget
    val cancelBox: SideLengthWidget
    val okBox: SideLengthWidget

    /** The parts under the names the dialog screen uses. */
    var _onSyncCloudUserListener: ConfigListener
        get() = fadeOut
        set(value) { fadeOut = value }
    var choice: SyncChoice?
        get() = syncMode
        set(value) { syncMode = value }
    /**
     * The getter checks `isInitialized`, so reading before any assignment yields null instead of
     * throwing; assigning null is ignored and keeps the previous value.
     */
    var data: RemoteConfig?
        get() = if (::fadeIn.isInitialized) fadeIn else null
        set(value) { if (value != null) fadeIn = value }
    var askAgain: Boolean
        get() = askNext
        set(value) { askNext = value }
    val askAgainButton: SideLengthWidget get() = toggleButton
    val okButton: SideLengthWidget get() = okBox
    val cancelButton: SideLengthWidget get() = cancelBox
    val messageText: TextLabel get() = titleText
    init {
        // The title starts as an empty string, so nothing shows here until its text is replaced
        // elsewhere.
        titleText = createTextItem("", aFontScale * 0.65f, typeface,
            language.localeInfo, TextAlign.LEFT, 980f, 1.1f)
        explainText = createTextItem(getStringRes(R.string.app_ask_next_explain), aFontScale * 0.65f, typeface,
            language.localeInfo, TextAlign.LEFT, 800f, 0.9f)
        cancelText = createSimpleLabel(getStringRes(R.string.app_cancel), aFontScale,
            typeface)
        okText = createSimpleLabel(getStringRes(R.string.app_ok), aFontScale,
            typeface)
        // Starts checked when the preference key has never been stored, because the default is
        // true.
        askNext = FontSettings.getPrefs(context).getBoolean("PrKF", true)
        // All three widgets are centred at x 640 and are 1040×200. Their centres at y 660, 460 and
        // 240 make the checkbox row and Cancel touch (660−460 = 200), with a 20-unit gap above OK
        // (460−240 = 220).
        toggleButton = SideLengthWidget(640f, 660f, 1040f, 200f, arrayOf())
        cancelBox = SideLengthWidget(640f, 460f, 1040f, 200f, arrayOf())
        okBox = SideLengthWidget(640f, 240f, 1040f, 200f, arrayOf())
        addButton(toggleButton)
        addButton(cancelBox)
        addButton(okBox)
    }

    override fun drawFrame(gl: GL10) {
        super.drawFrame(gl)
        // The blend function adds the source colour unscaled, which suits premultiplied-alpha
        // textures; blending is switched off again at the end of the frame.
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        val a = Assets.common
        // Only CLOUD_TO_LOCAL picks the cloud-to-local icon; a null choice or any other value
        // shows the local-to-cloud icon.
        val cloudToLocal = syncMode == SyncChoice.CLOUD_TO_LOCAL
        drawTextureAt(gl, 640f, 1700f, 400f, 400f,
            a.textureId, if (cloudToLocal) a.cloudToLocalIcon else a.localToCloudIcon, 1f, 1f, 1f, 1f)
        drawAlbStringScaled(gl, titleText, 640f, 1460f, HAlign.CENTER, VAlign.TOP, 0f, 1f, 1f, 1f, 1f)

        // The checkbox sits 420 units left of the row centre and the explanation starts at −320,
        // so the text begins just right of the 120-wide box.
        drawButtonTexture(gl, toggleButton, -420f, 0f, 120.00001f, 120.00001f, a.textureId,
            if (askNext) a.checkboxOn else a.checkboxOff, 1f, 1f, 1f, 1f)
        drawButtonString(gl, explainText, toggleButton, -320f, 0f, HAlign.START, VAlign.CENTER,
            0f, 1f, 1f, 1f, 1f)
        drawButton(gl, cancelBox)
        drawStringOnButton(gl, cancelText, cancelBox, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        drawButton(gl, okBox)
        drawStringOnButton(gl, okText, okBox, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        gl.glDisable(GL10.GL_BLEND)
    }

    /**
     * Only the four labels are freed here; the button widgets stay registered.
     */
    override fun release() {
        titleText.release()
        explainText.release()
        cancelText.release()
        okText.release()
    }
}
