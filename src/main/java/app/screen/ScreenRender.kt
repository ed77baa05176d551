package app.screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import analytics.init.FlurryInitTask
import analytics.init.FlurryLog
import app.gamelevel.GameLevel
import app.levelselect.LevelSelector
import app.locale.AppLanguage
import app.screen2.DialogScreen
import app.screen2.LockOverlay
import app.sound.SoundEffect
import app.sound.VolumeSetting
import app.touch.EventDispatcher
import app.touch.TouchListener
import app.util.Randoms
import ads.countdown.ProgressTracker
import com.talderix.firebase.FirebaseIdService
import com.talderix.firebase.Logging
import com.talderix.easysudokudiagonal.R
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import game.sudoku.StarRating
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import level.LevelGauge
import ui.overlay.VolumeLabel

internal class ScreenRender private constructor(
        val activity: Activity,
        private val fontSetting: FontLanguage,
        private val font: Typeface) {

    /**
     * The block only awaits, so the caller gets the built DialogScreen or the exception it failed
     * with.
     */
    private fun awaitDialogScreen(dialogScreenDeferred: Deferred<DialogScreen>): suspend CoroutineScope.() -> DialogScreen = {
        dialogScreenDeferred.await()
    }

    private fun dialogScreenBuildAsync(activity: Activity, language: AppLanguage, width: Int, height: Int,
            textSize: Int): suspend CoroutineScope.() -> DialogScreen = {
        DialogScreen(activity, fontSetting, font, language, width, height, textSize)
    }

    /**
     * A failed await is reported and swallowed. The refresh and onDone still run, but the loading
     * view is left showing and no level is set up.
     */
    private fun gameLevelScreenSetupGameLevelWait(levelDeferred: Deferred<GameLevel>, refresh: Boolean,
            onDone: Runnable?): suspend CoroutineScope.() -> Unit = {
        try {
            val level = levelDeferred.await()
            loadingView.setShowing(false)
            gameLevelScreen.setupGameLevel(level)
        } catch (e: Throwable) {
            Logging.report(e)
        }
        if (refresh) {
            gameLevelScreen.show()
            headerView.refresh()
            footerView.refresh()
        }
        onDone?.run()
    }

    /**
     * Same pattern as the game level wait: on failure the loading view stays and no scroll
     * happens, yet refresh and onDone still run.
     */
    private fun levelScreenUpdateLevelPropertyWait(levelSelectorDeferred: Deferred<LevelSelector>, refresh: Boolean,
            onDone: Runnable?): suspend CoroutineScope.() -> Unit = {
        try {
            val levelSelector = levelSelectorDeferred.await()
            loadingView.setShowing(false)
            // Center the level screen on the selected level.
            val rect = levelSelector.rect
            // Example: a rect with left 100, right 300, top 40 and bottom 120 centers on (200,
            // 80).
            levelScreen.scrollToCenter((rect.right + rect.left) / 2.0f, (rect.top + rect.bottom) / 2.0f)
        } catch (e: Throwable) {
            Logging.report(e)
        }
        if (refresh) {
            levelScreen.show()
            headerView.refresh()
            footerView.refresh()
        }
        onDone?.run()
    }

    private fun screenLock(clearLevel: GameLevel?, lockOverlay: LockOverlay?, adProgress: ProgressTracker?,
            levelGauge: LevelGauge?): suspend CoroutineScope.() -> Unit = {
        // The delay before the ads break depends on how the level was cleared.
        val delaySec = if (clearLevel == null) {
            7.5f
        } else if (clearLevel.starRating == StarRating.STAR_3) {
            8.7f
        } else {
            6.5f
        }
        logInfo("adsBreakJob start. clearLevel:${clearLevel?.starRating} => delay:$delaySec sec")
        delay((delaySec * 1000L).toLong())
        val count = Randoms.random.nextInt(60)
        if (lockOverlay != null) {
            // Locking on the overlay itself makes this start take turns with any other block
            // synchronized on the same overlay.
            synchronized(lockOverlay) {
                lockOverlay.countdown.start(count)
            }
        }
        adProgress?.startCountdown(count)
        levelGauge?.startCountdown(count * 2)
    }

    class ShareAppListener(private val activity: Activity) : EventDispatcher {
        override fun onPartsSelected(parts: TouchListener, user: Int) {
            val context: Context = activity
            // Shares the store link of this app.
            try {
                // The shared text is the market_url string followed directly by this package name.
                // If no app handles ACTION_SEND, the exception is reported and a toast is shown
                // instead.
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.market_url) + context.packageName)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } catch (e: Exception) {
                Logging.reportSolo(e)
                Toaster.show(context, R.string.app_out_of_support)
            }
        }
    }

    class DialogPartsListener(
            private val updateAction: () -> Unit) : EventDispatcher {
        override fun onPartsSelected(parts: TouchListener, user: Int) {
            // Each tap moves to the next volume setting, then updateAction redraws.
            SoundEffect.setVolumeSetting(SoundEffect.volumeSetting.next())
            updateAction()
        }
    }

    private class VolumeOffAction(private val label: VolumeLabel) : () -> Unit {
        override fun invoke() {
            label.volumeTexture = SoundEffect.volumeSetting.bgmVolume
        }
    }

    private class VolumeOnAction(private val label: VolumeLabel) : () -> Unit {
        override fun invoke() {
            // This ignores the current setting: muted ads show ZERO, otherwise HIGH.
            val volumeSetting = if (App.instance.ads().isMuted) VolumeSetting.ZERO else VolumeSetting.HIGH
            label.volumeTexture = volumeSetting.bgmVolume
        }
    }
    private class ConsentUpdateSender(
            private val information: ConsentInformation,
            private val screen: ScreenRender,
            private val forceForm: Boolean,
            private val onDone: Runnable,
            private val context: Context) : ConsentInfoUpdateListener {
        override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
            // True also when the location is unknown, so unknown users take the consent-form
            // paths.
            val inEea = information.isRequestLocationInEeaOrUnknown
            val msg = "requestConsentInfoUpdate onConsentInfoUpdated() [inEea:$inEea consentStatus:$consentStatus]"

            // The setting dialog is relaid out with the EEA flag before any branch, so every path
            // below sees it updated.
            screen.dialogScreen.settingDialog.run {
                options.inEea = inEea
                layoutItems()
            }
            if (inEea) {
                if (forceForm) {
                    if (!screen.isConsentFormShowing) {
                        screen.logInfo("$msg forceTheFormToBeDisplayed:$forceForm -> consentForm.load()")
                        // consentForm is assigned before load(), so
                        // ConsentFormCallback.onConsentFormLoaded finds it. The
                        // isConsentFormShowing check keeps a second form from loading.
                        screen.createConsentForm(onDone).also { screen.consentForm = it }.load()
                    }
                } else when (consentStatus) {
                    ConsentStatus.PERSONALIZED, ConsentStatus.NON_PERSONALIZED -> {
                        screen.logInfo("$msg -> adsController.setConsentStatus($consentStatus)")
                        App.instance.ads().setConsent(screen.activity, true,
                                consentStatus)
                        onDone.run()
                    }
                    // When a form is already showing, nothing happens here and onDone is not run.
                    ConsentStatus.UNKNOWN -> if (!screen.isConsentFormShowing) {
                        screen.logInfo("$msg -> consentForm.load()")
                        screen.createConsentForm(onDone).also { screen.consentForm = it }.load()
                    }
                    else -> {
                    }
                }
            } else {
                // Outside the EEA, consent is set to PERSONALIZED without a form, passing false
                // where the EEA paths pass true.
                val consentAgreement = ConsentStatus.PERSONALIZED
                screen.logInfo("$msg -> adsController.setConsentStatus($consentAgreement)")
                App.instance.ads()
                        .setConsent(screen.activity, false, consentAgreement)
                Logging.setLoggingAble(context, true)
                val activity = screen.activity
                val apiKey = App.instance.config().apiKey
                val userId = FirebaseIdService.deviceId(activity)
                val flurryLog = FlurryLog
                synchronized(flurryLog) {
                    // FlurryInitTask runs later on the main thread, not inline.
                    Handler(Looper.getMainLooper()).post(
                            FlurryInitTask(flurryLog, true, userId, "4.0.1118", activity, apiKey))
                }
                onDone.run()

                // Forcing the form outside the EEA is reported and toasted after onDone has
                // already run.
                if (forceForm && !screen.isConsentFormShowing) {
                    val ex = IllegalStateException("NOT in EEA.")
                    Logging.reportSolo(ex)
                    Toaster.show(screen.activity, "$ex")
                }
            }
        }

        /**
         * On failure, consent is set to UNKNOWN with true and the flow continues, so onDone is not
         * held back.
         */
        override fun onFailedToUpdateConsentInfo(errorDescription: String) {
            val consentAgreement = ConsentStatus.UNKNOWN
            screen.logError("onFailedToUpdateConsentInfo :" +
                    "$errorDescription -> adsController.setConsentStatus($consentAgreement)")
            App.instance.ads().setConsent(screen.activity, true, consentAgreement)
            onDone.run()
        }
    }
}
