/*
 * Draws a cloud-sync choice screen with OpenGL: an explanation text, three option rows (cloud to
 * local, local to cloud, not now) and an OK button. The constructor builds the text labels and
 * registers four button areas with the base renderer. Each drawFrame call compares syncMode with
 * each row's choice to pick that row's marker texture. The listener and remote-config fields can
 * also be reached through alias properties, and release frees the labels built in init.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.zenvadex.SyncChoice
import app.cloudsync.ConfigListener
import app.cloudsync.RemoteConfig
import app.locale.AppLanguage
import app.sprites.Assets
import app.text.HAlign
import app.text.TextAlign
import app.text.TextLabel
import app.text.TextLabel2
import app.text.VAlign
import app.widget.SideLengthWidget
import com.talderix.easysudokudiagonal.R
import javax.microedition.khronos.opengles.GL10

/**
 * Positions drawn below fall within the 1280 by 1920 extent handed to the base renderer, and 640
 * is its horizontal middle.
 */
class CloudSyncScene(
    context: Context,
    typeface: Typeface,
    textSize: Float,
    language: AppLanguage,
    w: Int,
    h: Int
) : GlButtonRenderer(
    context,
    w,
    h,
    1280f,
    1920f,
    0.93f,
    *arrayOf(Assets.common)
) {
    val syncExplainLabel: TextLabel
    val titleLabel: TextLabel
    val subtitleLabel: TextLabel
    val notNowLabel: TextLabel
    val okLabel: TextLabel2
    val cloudToLocalButton: SideLengthWidget
    val localToCloudButton: SideLengthWidget
    val notNowButton: SideLengthWidget
    val okButton: SideLengthWidget

    /**
     * When this is null no row matches, so all three rows show the normal texture.
     */
    var syncMode: SyncChoice? = null
    var onTouchListener: RemoteConfig? = null
    var onChoiceListener: ConfigListener? = null

    /** The listener and the cloud record under the names the dialog screen uses. */
    var _onSyncCloudUserListener: ConfigListener
        get() = onChoiceListener!!
        set(value) { onChoiceListener = value }
    /**
     * Unlike the listener alias, this one stays nullable and passes null through unchanged.
     */
    var cloudGameDataContainer: RemoteConfig?
        get() = onTouchListener
        set(value) { onTouchListener = value }
    /**
     * Both labels start with empty text in init.
     */
    val cloudText: TextLabel get() = titleLabel
    val localText: TextLabel get() = subtitleLabel

    init {
        // Row labels use 65% of textSize, so a textSize of 40 gives 26, while the OK label keeps
        // the full size.
        val labelSize = textSize * 0.65f
        val localeInfo = language.localeInfo
        titleLabel = createTextLabel("", labelSize, typeface, localeInfo, TextAlign.LEFT, 1500f, 1.05f)
        subtitleLabel = createTextLabel("", labelSize, typeface, localeInfo, TextAlign.LEFT, 1500f, 1.05f)
        notNowLabel = createTextLabel(getStringRes(R.string.app_not_now), labelSize, typeface, localeInfo, TextAlign.LEFT, 920f, 1.05f)
        okLabel = createSimpleLabel(getStringRes(R.string.app_ok), textSize, typeface)
        // A few languages get tighter line spacing for the explanation text
        val ordinal = language.ordinal
        // The choice depends on enum position, so reordering AppLanguage changes which languages
        // get 1.05 instead of 1.5.
        val explainLineSpacing = if (ordinal != 1 && ordinal != 6 && ordinal != 14) 1.5f else 1.05f
        syncExplainLabel = createTextLabel(
            getStringRes(R.string.app_sync_cloud_explain),
            labelSize,
            typeface,
            localeInfo,
            TextAlign.LEFT,
            1080f,
            explainLineSpacing
        )
        // The rows are stacked from top to bottom at y 1340, 830 and 440, with OK lowest at 190.
        // drawFrame reads centerY, baseWidth and baseHeight back from these widgets.
        cloudToLocalButton = SideLengthWidget(640f, 1340f, 1080f, 500f)
        localToCloudButton = SideLengthWidget(640f, 830f, 1080f, 500f)
        notNowButton = SideLengthWidget(640f, 440f, 1080f, 250f)
        okButton = SideLengthWidget(640f, 190f, 1100f, 200f)
        addButton(cloudToLocalButton)
        addButton(localToCloudButton)
        addButton(notNowButton)
        addButton(okButton)
    }

    override fun drawFrame(gl: GL10) {
        super.drawFrame(gl)
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends textures whose colour is already multiplied by
        // alpha. Blending stays on until the end of this method.
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        val tex = Assets.common
        val texDim = tex.dim
        drawAlbStringScaled(
            gl,
            syncExplainLabel,
            640f,
            1720f,
            HAlign.CENTER,
            VAlign.CENTER,
            0f,
            1f,
            1f,
            1f,
            1f
        )
        // The frame is 96% of the row height, so a 500-tall row gets a 480-tall frame.
        drawFrame(
            gl,
            640f,
            cloudToLocalButton.centerY.toFloat(),
            cloudToLocalButton.baseWidth,
            cloudToLocalButton.baseHeight * 0.96f
        )
        // The label is left-aligned from x 280 and vertically centred on its row.
        drawAlbString(
            gl,
            titleLabel,
            280f,
            cloudToLocalButton.centerY.toFloat(),
            HAlign.START,
            VAlign.CENTER,
            0f,
            1f,
            1f,
            1f,
            1f
        )
        // The selected texture is used only when syncMode equals this row's choice.
        val cloudToLocalTexture = if (syncMode == SyncChoice.CLOUD_TO_LOCAL) {
            tex.selectedTexture
        } else {
            tex.normalTexture
        }
        // All three rows use the same offset and size, so their markers line up in one column.
        drawButtonTexture(
            gl,
            cloudToLocalButton,
            -445f,
            0f,
            120.00001f,
            120.00001f,
            texDim,
            cloudToLocalTexture,
            1f,
            1f,
            1f,
            1f
        )

        drawFrame(
            gl,
            640f,
            localToCloudButton.centerY.toFloat(),
            localToCloudButton.baseWidth,
            localToCloudButton.baseHeight * 0.96f
        )
        drawAlbString(
            gl,
            subtitleLabel,
            280f,
            localToCloudButton.centerY.toFloat(),
            HAlign.START,
            VAlign.CENTER,
            0f,
            1f,
            1f,
            1f,
            1f
        )
        val localToCloudTexture = if (syncMode == SyncChoice.LOCAL_TO_CLOUD) {
            tex.selectedTexture
        } else {
            tex.normalTexture
        }
        drawButtonTexture(
            gl,
            localToCloudButton,
            -445f,
            0f,
            120.00001f,
            120.00001f,
            texDim,
            localToCloudTexture,
            1f,
            1f,
            1f,
            1f
        )

        drawFrame(
            gl,
            640f,
            notNowButton.centerY.toFloat(),
            notNowButton.baseWidth,
            notNowButton.baseHeight * 0.96f
        )
        drawAlbString(
            gl,
            notNowLabel,
            280f,
            notNowButton.centerY.toFloat(),
            HAlign.START,
            VAlign.CENTER,
            0f,
            1f,
            1f,
            1f,
            1f
        )
        val notNowTexture = if (syncMode == SyncChoice.NOT_NOW) {
            tex.selectedTexture
        } else {
            tex.normalTexture
        }
        drawButtonTexture(
            gl,
            notNowButton,
            -445f,
            0f,
            120.00001f,
            120.00001f,
            texDim,
            notNowTexture,
            1f,
            1f,
            1f,
            1f
        )

        // Unlike the three rows, the OK button never changes with syncMode.
        drawButton(gl, okButton)
        drawStringOnButton(gl, okLabel, okButton, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        // Turning blending off keeps it from carrying over into later drawing.
        gl.glDisable(GL10.GL_BLEND)
    }

    /**
     * This frees only the five text labels; the widgets need no release here.
     */
    override fun release() {
        syncExplainLabel.release()
        titleLabel.release()
        subtitleLabel.release()
        notNowLabel.release()
        okLabel.release()
    }
}
