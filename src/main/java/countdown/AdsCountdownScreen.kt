package countdown

import android.content.Context
import android.graphics.Typeface
import ads.countdown.RewardedInterstitialCountDownDialog
import app.font.FontPreset
import app.graphics.GlTextureRenderer
import app.locale.AppLanguage
import app.view.BaseDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * The layer of the countdown shown before a rewarded interstitial: "video starting in 5...", with
 * a button to watch now and one to decline.
 */
class AdsCountdownScreen(
    context: Context,
    typeface: Typeface,
    numericType: FontPreset,
    language: AppLanguage,
    width: Int,
    height: Int
) : BaseDialog(context) {

    private val countDownDialog = RewardedInterstitialCountDownDialog(
        context, typeface, GlTextureRenderer.fitTextSizeToHeight(typeface, 140.0f), language, numericType, width, height
    )

    init {
        addChild(countDownDialog)
    }

    /**
     * Shows the layer and runs the countdown; the result is true when the ad is to be played and
     * false when the user declined. The layer hides again either way.
     */
    val adsLoaded: () -> Deferred<Boolean> = {
        CoroutineScope(Dispatchers.Default).async {
            visible = true
            try {
                countDownDialog.showAndGetState()
            } finally {
                visible = false
            }
        }
    }
}
