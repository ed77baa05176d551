/*
 * Builds and runs the app's layer of modal dialogs, which covers settings, shops, rewards, review
 * prompts, game start and end, sync and notices. The init block creates 31 dialogs, 24 of them on
 * three background coroutines, and registers them. It then gives each dialog a touch dispatcher,
 * and most of them a forward-complete animation callback. A click handler usually sets a flag such
 * as mode, quit, accepted or restarted and calls onBackPress; the forward-complete callback then
 * reads that flag to decide what follows. The show* methods prepare a dialog's texts and state,
 * set enabled true and show it. dispatchButton reports integer events to the host through the
 * inherited listener. The lateinit listeners must be assigned before any handler that uses them
 * can run, and rewardLoadingOverlay is initialised only after the whole init block, because Kotlin
 * runs initializers in textual order.
 */
package app.screen2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import app.ads.AdsPrefs
import app.ads.AdsRewardJewel
import valvabex.AdsRewardJewelPrefs
import app.billing.GameItem
import app.billing.IabItem
import app.billing.OnBoughtIABItemListener
import app.cloud.CloudGameDataContainer
import app.zenvadex.GameServicesManager
import app.zenvadex.SyncChoice
import app.cloudsync.RemoteConfig
import app.dialog.AbstractDialog
import app.effect.ShowEffect
import app.crash.CrashCompensation
import app.game.RestartListener as GameEngineControl
import app.game.GameCallbacks as OnControlGameEngineListener
import app.game.OnControlGameListener
import app.game.Toggleable as OnESCAutoPencilmarkConfirmListener
import app.gamelevel.GameLevel
import app.housead.HouseAd
import app.layout.Position
import app.locale.AppLanguage
import logging.LogLevel
import app.error2.ErrorReporter
import sudoku.solver.Board as MistakeChecker
import app.font.FontPreset
import app.screen.AdsListener
import app.screen.App
import app.screen.ClearedDialogTask
import app.screen.FontSettings
import app.ui2.ToastUtil as MyToast
import app.screen.ResultTask
import app.screen.ActionRunnable
import app.screen.ReviewSettings
import app.screen.TextViewListener
import app.sound.ButtonPushSound
import app.sound.DialogSlideSound
import app.sound.SeVolume
import app.sudoku.ClearState
import game.sudoku.DigitColor
import game.sudoku.GameKind
import game.sudoku.GameState
import game.sudoku.MarkerType
import game.sudoku.YesNo
import app.support.InquiryView
import app.graphics.GlTextureRenderer as Fonts
import app.touch.EventDispatcher
import app.touch.TouchListener
import app.collections.Tuple8 as Octuple
import app.collections.AppUtil as StringUtil
import app.view.BaseDialog
import com.talderix.FirebaseLog
import com.talderix.FirebaseToken
import com.talderix.MyException
import com.talderix.MyFatalException
import com.talderix.easysudoku.core.AnalyticsEvent
import com.talderix.easysudoku.core.ReviewState
import com.talderix.easysudoku.core.Game as ThemeColor
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.Logging as FirebaseReporter
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import theoremreach.com.theoremreach.TheoremReach

/**
 * width and height are the drawing area passed to every dialog; dialogs shown over gameplay or
 * shop content get height - adHeight instead, so their area excludes the ad strip.
 */
class DialogScreen(
    activity: Activity,
    typeface: Typeface,
    numericType: FontPreset,
    lang: AppLanguage,
    width: Int,
    height: Int,
    adHeight: Int
) : BaseDialog(activity), GameDialogListener {

    /**
     * Receives contact and feedback submissions from three places: the settings feedback button
     * (tag "A"), the message dialog's send-mail button (tag "B" plus the message text), and the
     * review feedback OK button (tag "R" plus the star count).
     */
    lateinit var _feedbackListener: InquiryView.SubmitListener
    /**
     * Used only by the licenses button in settings to open a titled text panel.
     */
    lateinit var _myTextViewListener: TextViewListener
    /**
     * Starts games and receives game-finished and dialog-closed notices; onDialogFinished calls
     * its handleDialogClosed and sends event 8 only when that returns false.
     */
    lateinit var _onControlGameListener: OnControlGameListener
    /**
     * Receives engine updates when the pause, auto-remove and mistake-check dialogs close or quit.
     */
    lateinit var _onControlGameEngineListener: OnControlGameEngineListener
    /**
     * Set by the cleared and pause handlers before their dialogs close, and run later by
     * onGamePartsFrameOut; when it is null, that method sends event 2 and disables the layer
     * instead.
     */
    var _onGamePartsFrameOutTask: Runnable? = null
    /**
     * Its onRestart is called as soon as the restart dialog's OK is tapped, before the dialog's
     * closing animation.
     */
    lateinit var _gameEngineControl: GameEngineControl
    /**
     * Queried and toggled when the auto pencilmark confirmation closes, to decide whether the
     * layer stays enabled.
     */
    lateinit var _onESCAutoPencilmarkConfirmListener: OnESCAutoPencilmarkConfirmListener
    /**
     * Shows interstitial ads from the ad prompt and review paths, and rewarded ads for lives and
     * jewels.
     */
    lateinit var _onAdsListener: AdsListener
    /**
     * Starts in-app purchases for the remove-ads button and each jewel product button.
     */
    lateinit var _onBoughtIABItemListener: OnBoughtIABItemListener
    /**
     * Gives the sign-in state for the game services dialog, and is used to show achievements, sign
     * out and start the sign-in activity.
     */
    lateinit var _gameServices: GameServicesManager
    /**
     * Invoked after every click in the ads mute dialog, so the navigation icon follows the stored
     * mute flag.
     */
    lateinit var updateNavigationAdsVolumeButtonIcon: () -> Unit
    /**
     * Invoked after the settings SE volume button cycles the volume.
     */
    lateinit var updateNavigationSeVolumeButtonIcon: () -> Unit
    /**
     * Set by showAdsWithoutContinueDialog and by showReviewDialog with pregame true; run once and
     * cleared when the ad prompt finishes closing, with a fatal report if it was null then.
     */
    var _showClearedDialogTask: Runnable? = null

    /**
     * These seven dialogs are built on the calling thread while the three coroutines build the
     * other 24.
     */
    val syncDialog: CloudSyncScene
    val syncConfirmDialog: ConfirmDialog
    val requestUpdateDialog: PlayStoreDialog
    val purchaseSuccessDialog: Toaster
    val messageDialog: MessageDialog
    val quitDialog: QuitDialog
    val dialogLauncher: HouseAdDialog
    val settingDialog: SettingsScreen
    val languageDialog: LanguageScreen
    val optionDialog: ThemeScreen
    val adsVolumeDialog: AdsMuteDialog
    val stopAdsDialog: StopAdsDialog
    val adsWithoutContinueDialog: AdPromptScreen
    val tutorialDialog: TutorialSkipScreen
    val playDialog: PlayScreen
    val clearedDialog: ClearedDialog
    val pauseDialog: PauseScreen
    val gameStartDialog: RestartDialog
    val autoRemoveCheckDialog: AutoRemoveScreen
    val mistakeCheckDialog: MistakeCheckDialog
    val autoPencilmarkDialog: ConfirmScreen
    val noticeDialog: PencilMarkScreen
    val reviewBumperDialog: ReviewScreen
    val reviewDialog: ReviewPromptScreen
    val reviewFeedbackDialog: FeedbackDialog
    val lifeDialog: LivesDialogScreen
    val shopItemDialog: ItemShopScene
    val shopDialog: JewelStoreScreen
    val loginBonusDialog: BonusScene
    val crashCompensationDialog: ParticleScreen
    val gameServicesDialog: SignInScreen

    init {
        // One font size, fitted from the typeface to a height of 140, is shared by every dialog so
        // text sizes match across the layer.
        val fontSize = Fonts.fitTextSizeToHeight(typeface, 140.0f)
        // The remaining dialogs are built in parallel while the small ones are created here
        val tier1 = CoroutineScope(Dispatchers.Default).async {
            Octuple(
                SettingsScreen(activity, typeface, fontSize, lang, width, height).also {
                    // Every dialog constructed in this block gets the same button sound and slide
                    // sound right after construction, before it is registered or shown.
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                },
                LanguageScreen(activity, typeface, fontSize, width, height).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                },
                ThemeScreen(activity, typeface, fontSize, lang, width, height).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                },
                AdsMuteDialog(activity, typeface, fontSize, lang, width, height).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                },
                StopAdsDialog(activity, typeface, fontSize, lang, numericType, width, height - adHeight).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                },
                AdPromptScreen(activity, typeface, fontSize, lang, numericType, width, height - adHeight).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                },
                TutorialSkipScreen(activity, typeface, fontSize, lang, width, height).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                },
                PlayScreen(activity, typeface, fontSize, lang, numericType, width, height - adHeight).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                }
            )
        }
        // The second batch of eight dialogs starts on Dispatchers.Default at the same time as the
        // first.
        val tier2 = CoroutineScope(Dispatchers.Default).async {
            Octuple(
                ClearedDialog(activity, typeface, fontSize, lang, width, height).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                },
                PauseScreen(activity, typeface, fontSize, width, height).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                },
                RestartDialog(activity, typeface, fontSize, lang, width, height).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                },
                AutoRemoveScreen(activity, typeface, fontSize, lang, width, height).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                },
                MistakeCheckDialog(activity, typeface, fontSize, lang, width, height).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                },
                ConfirmScreen(activity, typeface, fontSize, lang, width, height).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                },
                PencilMarkScreen(activity, typeface, fontSize, lang, width, height).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                },
                ReviewScreen(activity, typeface, fontSize, lang, width, height).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                }
            )
        }
        // The third batch of eight runs concurrently with the other two; none depends on another's
        // result.
        val tier3 = CoroutineScope(Dispatchers.Default).async {
            Octuple(
                ReviewPromptScreen(activity, typeface, fontSize, lang, width, height).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                },
                FeedbackDialog(activity, typeface, fontSize, lang, width, height).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                },
                LivesDialogScreen(activity, typeface, fontSize, numericType, width, height - adHeight).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                },
                ItemShopScene(activity, typeface, fontSize, width, height - adHeight).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                },
                JewelStoreScreen(activity, typeface, fontSize, lang, width, height - adHeight).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                },
                BonusScene(activity, typeface, fontSize, lang, numericType, width, height - adHeight).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                },
                ParticleScreen(activity, typeface, fontSize, lang, width, height).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                },
                SignInScreen(activity, typeface, fontSize, lang, width, height).also {
                    it.soundEffect = ButtonPushSound
                    it.volumeSetting = DialogSlideSound
                }
            )
        }

        // Built on the calling thread; its constructor overlaps with the three background batches.
        syncDialog = CloudSyncScene(activity, typeface, fontSize, lang, width, height).also {
            it.soundEffect = ButtonPushSound
            it.volumeSetting = DialogSlideSound
        }
        syncConfirmDialog = ConfirmDialog(activity, typeface, fontSize, lang, width, height).also {
            it.soundEffect = ButtonPushSound
            it.volumeSetting = DialogSlideSound
        }
        requestUpdateDialog = PlayStoreDialog(activity, typeface, fontSize, lang, width, height).also {
            it.soundEffect = ButtonPushSound
            it.volumeSetting = DialogSlideSound
        }
        purchaseSuccessDialog = Toaster(activity, typeface, fontSize, lang, width, height - adHeight).also {
            it.soundEffect = ButtonPushSound
            it.volumeSetting = DialogSlideSound
        }
        messageDialog = MessageDialog(activity, typeface, fontSize, lang, width, height).also {
            it.soundEffect = ButtonPushSound
            it.volumeSetting = DialogSlideSound
        }
        quitDialog = QuitDialog(activity, typeface, fontSize, lang, width, height).also {
            it.soundEffect = ButtonPushSound
            it.volumeSetting = DialogSlideSound
        }
        dialogLauncher = HouseAdDialog(activity, typeface, fontSize, lang, width, height).also {
            it.soundEffect = ButtonPushSound
            it.volumeSetting = DialogSlideSound
        }

        // runBlocking blocks the constructing thread until each batch finishes; an exception
        // thrown inside a batch is rethrown here by await, so a failing dialog constructor aborts
        // construction of the whole screen.
        val dialogs = runBlocking { tier1.await() }
        val dialogs_2 = runBlocking { tier2.await() }
        val dialogs_3 = runBlocking { tier3.await() }

        // Each dialog is read back from its batch by position, matching the constructor order in
        // the async blocks above.
        settingDialog = dialogs.first
        languageDialog = dialogs.second
        optionDialog = dialogs.third
        adsVolumeDialog = dialogs.fourth
        stopAdsDialog = dialogs.fifth
        adsWithoutContinueDialog = dialogs.sixth
        tutorialDialog = dialogs.seventh
        playDialog = dialogs.eighth

        clearedDialog = dialogs_2.first
        pauseDialog = dialogs_2.second
        gameStartDialog = dialogs_2.third
        autoRemoveCheckDialog = dialogs_2.fourth
        mistakeCheckDialog = dialogs_2.fifth
        autoPencilmarkDialog = dialogs_2.sixth
        noticeDialog = dialogs_2.seventh
        reviewBumperDialog = dialogs_2.eighth

        reviewDialog = dialogs_3.first
        reviewFeedbackDialog = dialogs_3.second
        lifeDialog = dialogs_3.third
        shopItemDialog = dialogs_3.fourth
        shopDialog = dialogs_3.fifth
        loginBonusDialog = dialogs_3.sixth
        crashCompensationDialog = dialogs_3.seventh
        gameServicesDialog = dialogs_3.eighth

        // Registers all 31 dialogs with the base class; the any { it.isShown() } checks in
        // onDialogFinished and closeToPreviousScreen look over what is registered here.
        addDialog(settingDialog)
        addDialog(languageDialog)
        addDialog(optionDialog)
        addDialog(adsVolumeDialog)
        addDialog(stopAdsDialog)
        addDialog(adsWithoutContinueDialog)
        addDialog(tutorialDialog)
        addDialog(playDialog)
        addDialog(clearedDialog)
        addDialog(pauseDialog)
        addDialog(gameStartDialog)
        addDialog(autoRemoveCheckDialog)
        addDialog(mistakeCheckDialog)
        addDialog(autoPencilmarkDialog)
        addDialog(noticeDialog)
        addDialog(reviewBumperDialog)
        addDialog(reviewDialog)
        addDialog(reviewFeedbackDialog)
        addDialog(lifeDialog)
        addDialog(shopItemDialog)
        addDialog(shopDialog)
        addDialog(loginBonusDialog)
        addDialog(crashCompensationDialog)
        addDialog(gameServicesDialog)
        addDialog(syncDialog)
        addDialog(syncConfirmDialog)
        addDialog(requestUpdateDialog)
        addDialog(purchaseSuccessDialog)
        addDialog(messageDialog)
        addDialog(quitDialog)
        addDialog(dialogLauncher)

        // SettingsScreen
        settingDialog.listener = object : EventDispatcher {
            // Dispatches a tap in the settings dialog by comparing the touched part with each
            // button; sub-dialogs opened from here slide in from the bottom, and settings stays
            // open underneath them.
            override fun dispatch(parts: TouchListener, componentId: Int) {
                val almv = Position.BOTTOM
                if (parts == settingDialog.buttonCancel) {
                    settingDialog.onBackPress(almv)
                } else if (parts == settingDialog.feedbackButton) {
                    // Opens the contact form with tag "A" and an empty body.
                    _feedbackListener.onSubmit(InquiryView.FormMode.CONTACT, "A", "")
                } else if (parts == settingDialog.languageButton) {
                    // The current app language becomes both the selection and the baseline, so
                    // closing without a pick saves nothing and does not trigger event 6.
                    val language = languageDialog
                    val current = AppLanguage.getCurrent(language.context)
                    language.selectedLanguage = current
                    language.previousLanguage = current
                    language.reset()
                    // The list scrolls so the selected language sits two rows down; example: the
                    // selected button at index 0 scrolls to -400, index 2 to 0, and index 5 to
                    // 600. If no button matches, no scroll is applied.
                    var offset = -2
                    for (button in language.languageButtons) {
                        if (button.language == language.selectedLanguage) {
                            language.scrollTo(offset * 200.0f)
                            break
                        }
                        offset++
                    }
                    language.show(almv)
                } else if (parts == settingDialog.resetPopupsButton) {
                    // Turns every "ask again" style prompt back on, in memory and in preferences:
                    // auto-remove (PrKD), mistake check (PrKE), sync confirm (PrKF), both auto
                    // pencilmark choices, the notice (PrK1_O) and the tutorial reminder (PrK1_M).
                    // The settings text then switches to the reset-done string.
                    val autoRemove = autoRemoveCheckDialog
                    autoRemove.askAgain = true
                    FontSettings.get(autoRemove.context).putBoolean("PrKD", true)
                    val mistakeCheck = mistakeCheckDialog
                    mistakeCheck.askAgain = true
                    FontSettings.get(mistakeCheck.context).putBoolean("PrKE", true)
                    val confirm = syncConfirmDialog
                    confirm.askAgain = true
                    FontSettings.get(confirm.context).putBoolean("PrKF", true)
                    val pencilmark = autoPencilmarkDialog
                    // ConfirmScreen.Choice entries hold their own ask flag and save it themselves,
                    // so both entries are reset and saved separately.
                    val other = ConfirmScreen.Choice.OTHER
                    other.ask = true
                    val crbe = ConfirmScreen.Choice.CRBE
                    crbe.ask = true
                    crbe.save(pencilmark.context)
                    other.save(pencilmark.context)
                    val notice = noticeDialog
                    notice.showAgain = true
                    FontSettings.get(notice.context).putBoolean("PrK1_O", true)
                    val tutorial = tutorialDialog
                    tutorial.remindEnabled = true
                    FontSettings.get(tutorial.context).putBoolean("PrK1_M", true)
                    val setting = settingDialog
                    setting.resetPopupsDone = true
                    setting.resetPopupsText.setText(setting.getString(R.string.app_reseted_popups))
                    setting.resetPopupsText.prepare()
                } else if (parts == settingDialog.timerButton) {
                    val setting = settingDialog
                    // Flips the timer visibility, refreshes the label, stores it under PrK1_B,
                    // then sends event 4 so the host can apply it.
                    setting.timerInvisible = !setting.timerInvisible
                    val invisible = setting.timerInvisible
                    setting.timerText.setText(
                        setting.getString(
                            if (invisible) R.string.app_timer_invisible else R.string.app_timer_visible
                        )
                    )
                    setting.timerText.prepare()
                    FontSettings.get(setting.context).putBoolean("PrK1_B", setting.timerInvisible)
                    dispatchButton(4)
                } else if (parts == settingDialog.themeButton) {
                    val theme = optionDialog
                    // The theme title is fitted to 950 units, but the scale is capped at
                    // titleText.width / maxTextWidth; example: fitScale 1.2 with a cap of 0.9
                    // gives 0.9.
                    val fit = AbstractDialog.fitScale(theme.titleText.text, theme.titleText.textSize, 950.0f)
                    val maxScale = theme.titleText.width / theme.maxTextWidth
                    theme.setTextScale(theme.titleText, fit.coerceAtMost(maxScale))
                    theme.titleText.prepare()
                    theme.reset()
                    theme.show(almv)
                } else if (parts == settingDialog.seVolumeButton) {
                    val setting = settingDialog
                    // Moves SeVolume to its next level, applies it at once and shows that level's
                    // label.
                    val next = SeVolume.current.next()
                    SeVolume.setVolume(next)
                    setting.seVolumeText.setText(setting.getString(next.labelRes))
                    setting.seVolumeText.prepare()
                    updateNavigationSeVolumeButtonIcon()
                } else if (parts == settingDialog.adsVolumeButton) {
                    adsVolumeDialog.reset()
                    adsVolumeDialog.show(almv)
                } else if (parts == settingDialog.gameServicesButton) {
                    // The sign-in dialog is set up with the current sign-in state each time it
                    // opens, and its scroll starts at the top.
                    val signIn = gameServicesDialog
                    signIn.setup(_gameServices.signInState())
                    signIn.scrollOffset = 0f
                    signIn.show(almv)
                } else if (parts == settingDialog.moreGamesButton) {
                    // The house ad dialog receives which screen opened it; the value becomes its
                    // referrer in the store query and the analytics map.
                    dialogLauncher.showDialog(ScreenKind.SettingDialog)
                } else if (parts == settingDialog.guideButton) {
                    dispatchButton(11)
                } else if (parts == settingDialog.privacyButton) {
                    // openUrl reports and toasts when no activity can open the link.
                    openUrl(getStringRes(R.string.app_privacy_url))
                } else if (parts == settingDialog.termsButton) {
                    openUrl(getStringRes(R.string.app_terms_url))
                } else if (parts == settingDialog.licensesButton) {
                    val title = context.getString(R.string.app_open_source_licenses)
                    _myTextViewListener.showTextPanel(
                        title,
                        "https://www.sudoku-apps.example/apps/open_source_licenses.txt",
                        "The following sets forth attribution notices"
                    )
                } else if (parts == settingDialog.displayToggleButton) {
                    val setting = settingDialog
                    // Flips the display toggle, stores it under PrK1_G and sends event 5.
                    setting.displayToggle = !setting.displayToggle
                    FontSettings.get(setting.context).putBoolean("PrK1_G", setting.displayToggle)
                    dispatchButton(5)
                } else if (parts == settingDialog.restartButton) {
                    // Sends event 6, the same event the language change, jewel store restart
                    // button and message restart button send.
                    dispatchButton(6)
                }
            }
        }
        settingDialog.animationListener = object : AbstractDialog.AnimationListener {
            // Closing settings returns control through onDialogFinished.
            override fun onForwardComplete(parts: AbstractDialog) {
                onDialogFinished()
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // LanguageScreen
        languageDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                // The chosen language is saved (as its localeInfo.text under PrK1_A) only on
                // close, and only when it differs from the language current at opening.
                if (parts == languageDialog.buttonCancel) {
                    val language = languageDialog
                    val selected = language.selectedLanguage
                    if (selected != null && selected != language.previousLanguage) {
                        FontSettings.get(language.context).putString("PrK1_A", selected.localeInfo.text)
                    }
                    language.onBackPress(Position.BOTTOM)
                } else if (parts is LanguageScreen.LanguageButton) {
                    languageDialog.selectedLanguage = parts.language
                }
            }
        }
        languageDialog.animationListener = object : AbstractDialog.AnimationListener {
            // A language change sends event 6 before the usual finish handling; closing with the
            // same language only finishes.
            override fun onForwardComplete(parts: AbstractDialog) {
                val language = languageDialog
                if (language.selectedLanguage != language.previousLanguage) {
                    dispatchButton(6)
                }
                onDialogFinished()
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // ThemeScreen
        optionDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                if (parts == optionDialog.buttonCancel) {
                    optionDialog.onBackPress(Position.BOTTOM)
                } else if (parts is ThemeScreen.ThemeButton) {
                    // Theme and digit colour choices apply immediately and do not close the
                    // dialog.
                    ThemeColor.select(parts.theme)
                } else if (parts is ThemeScreen.DigitButton) {
                    DigitColor.select(parts.digitColor)
                }
            }
        }
        optionDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                onDialogFinished()
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // AdsMuteDialog
        adsVolumeDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                // Yes mutes and no unmutes ad sound, each storing the flag under the settings'
                // muteKey and updating the settings dialog label.
                if (parts == adsVolumeDialog.yesButton) {
                    val settings = App.get().adsSoundSettings()
                    settings.isMuted = true
                    AdsPrefs.get(settings.context).putBoolean(settings.muteKey, settings.isMuted)
                    settingDialog.setAdsVolumeOff(true)
                } else if (parts == adsVolumeDialog.noButton) {
                    val settings = App.get().adsSoundSettings()
                    settings.isMuted = false
                    AdsPrefs.get(settings.context).putBoolean(settings.muteKey, settings.isMuted)
                    settingDialog.setAdsVolumeOff(false)
                }
                // These two steps run for any tap that reaches this dispatcher, so the icon is
                // refreshed and the dialog closes even when the tapped part is neither yes nor no.
                updateNavigationAdsVolumeButtonIcon()
                adsVolumeDialog.onBackPress(Position.BOTTOM)
            }
        }
        adsVolumeDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                onDialogFinished()
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // StopAdsDialog
        stopAdsDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                // Each duration button calls property().stopAds with its own pair: 1L with 20, 8L
                // with 120, 24L with 180. A true result shows the purchase toaster with the hour
                // count; false opens the jewel shop.
                if (parts == stopAdsDialog.closeButton) {
                    stopAdsDialog.onBackPress(Position.TOP)
                } else if (parts == stopAdsDialog.hour1Button) {
                    if (App.get().property().stopAds(1L, 20)) {
                        stopAdsFor(Toaster.PurchasedItem.STOP_ADS, 1)
                    } else {
                        showRewardOrNoAds(true)
                    }
                } else if (parts == stopAdsDialog.hour8Button) {
                    if (App.get().property().stopAds(8L, 120)) {
                        stopAdsFor(Toaster.PurchasedItem.STOP_ADS, 8)
                    } else {
                        showRewardOrNoAds(true)
                    }
                } else if (parts == stopAdsDialog.hour24Button) {
                    if (App.get().property().stopAds(24L, 180)) {
                        stopAdsFor(Toaster.PurchasedItem.STOP_ADS, 24)
                    } else {
                        showRewardOrNoAds(true)
                    }
                }
            }
        }
        stopAdsDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                onDialogFinished()
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // AdPromptScreen
        adsWithoutContinueDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                // The ad prompt always closes toward the bottom; its forward-complete callback
                // runs the stored cleared-dialog task.
                val almv = Position.BOTTOM
                if (parts == adsWithoutContinueDialog.stopAdButton) {
                    logDialogEvent("AdsWithoutContinueDialog.CLOSE_BUTTON_COMPONENT_ID onClick")
                    adsWithoutContinueDialog.onBackPress(almv)
                } else if (parts == adsWithoutContinueDialog.continueButton) {
                    logDialogEvent("AdsWithoutContinueDialog.CONTINUE_WO_ADS_BUTTON_COMPONENT_ID onClick")
                    // Continuing without ads uses the same stopAds(1L, 20) call as the one-hour
                    // option; on success the dialog closes, otherwise the jewel shop opens over
                    // it.
                    if (App.get().property().stopAds(1L, 20)) {
                        adsWithoutContinueDialog.onBackPress(almv)
                    } else {
                        showRewardOrNoAds(true)
                    }
                } else if (parts == adsWithoutContinueDialog.seeAdsButton) {
                    logDialogEvent("AdsWithoutContinueDialog.SEE_ADS_BUTTON_COMPONENT_ID onClick")
                    // Shows an interstitial, sends event 10, and marks the dialog not showing
                    // directly instead of calling onBackPress.
                    _onAdsListener.showAdsInterstitial()
                    logDialogEvent("!!!HIDE_SHOP_SCREEN_ON_GAME_SCREEN seeAdsButton")
                    dispatchButton(10)
                    adsWithoutContinueDialog.isShowing = false
                }
            }
        }
        adsWithoutContinueDialog.animationListener = object : AbstractDialog.AnimationListener {
            // Sends event 10, then runs the task stored by showAdsWithoutContinueDialog exactly
            // once and clears it; a missing task is reported as fatal and nothing else happens.
            override fun onForwardComplete(parts: AbstractDialog) {
                logDialogEvent("!!!HIDE_SHOP_SCREEN_ON_GAME_SCREEN _adsWithoutContinueDialog")
                dispatchButton(10)
                val runnable = _showClearedDialogTask
                runnable?.run()
                if (runnable == null) {
                    FirebaseReporter.recordFatalException(
                        MyFatalException("AdsWithoutContinueDialog#onDialogDisappeared() _showClearedDialogTask is null!!")
                    )
                }
                _showClearedDialogTask = null
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // TutorialSkipScreen
        tutorialDialog.listener = object : EventDispatcher {
            // Each exit button stores a state code before closing: skip stores 0, tutorialButton
            // stores 1 and closeButton stores 2; the forward-complete callback chooses its task
            // from that code.
            override fun dispatch(parts: TouchListener, componentId: Int) {
                val olvm = Position.TOP
                if (parts == tutorialDialog.skipButton) {
                    tutorialDialog.tutorialState = 0
                    tutorialDialog.onBackPress(olvm)
                } else if (parts == tutorialDialog.nextButton) {
                    // nextButton only flips the reminder flag; the flag is written to preferences
                    // when the dialog finishes closing.
                    tutorialDialog.remindEnabled = !tutorialDialog.remindEnabled
                } else if (parts == tutorialDialog.tutorialButton) {
                    tutorialDialog.tutorialState = 1
                    tutorialDialog.onBackPress(olvm)
                } else if (parts == tutorialDialog.closeButton) {
                    tutorialDialog.tutorialState = 2
                    tutorialDialog.onBackPress(olvm)
                }
            }
        }
        tutorialDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                // Finish handling runs first. State 1 then runs skipTask and state 2 runs
                // tutorialTask, each clearing its task after running; state 0 runs neither.
                onDialogFinished()
                val tutorial = tutorialDialog
                val state = tutorial.tutorialState
                if (state == 1) {
                    val task = tutorial.skipTask
                    if (task != null) {
                        task.run()
                        tutorial.skipTask = null
                    } else {
                        FirebaseReporter.recordException(
                            MyFatalException("onDialogDisappeared Skip task is null!! Must NOT be null.")
                        )
                    }
                } else if (state == 2) {
                    val task = tutorial.tutorialTask
                    if (task != null) {
                        task.run()
                        tutorial.tutorialTask = null
                    } else {
                        FirebaseReporter.recordException(
                            MyFatalException("onDialogDisappeared Tutorial task is null!! Must NOT be null.")
                        )
                    }
                }
                // The reminder flag is stored under PrK1_M on every close, whichever button closed
                // the dialog.
                FontSettings.get(tutorial.context).putBoolean("PrK1_M", tutorial.remindEnabled)
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // PlayScreen
        playDialog.listener = object : EventDispatcher {
            // A game-start button calls startGame at once, sets mode 2 and closes to the right;
            // the close button sets mode 1 and closes to the left. The forward-complete callback
            // acts on that mode.
            override fun dispatch(parts: TouchListener, componentId: Int) {
                val almv = Position.LEFT
                // Play, change puzzle and explain start with YesNo.NO; only the work-in-progress
                // button passes YES.
                val kind = YesNo.NO
                val almv_2 = Position.RIGHT
                val play = playDialog
                val gameLevel = play.gameLevel
                // With no gameLevel, none of the button branches run; the check below closes the
                // dialog and reports it.
                if (gameLevel == null) {
                    // handled below
                } else if (parts == play.closeButton) {
                    play.mode = 1
                    play.onBackPress(almv)
                } else if (parts == play.playButton) {
                    _onControlGameListener.startGame(gameLevel, kind)
                    val level = play.gameLevel
                    play.logInfo("click Play [GameLevel:" + level + "/" + level?.clearState + "]")
                    play.mode = 2
                    play.onBackPress(almv_2)
                } else if (parts == play.wipButton) {
                    _onControlGameListener.startGame(gameLevel, YesNo.YES)
                    val level = play.gameLevel
                    play.logInfo("click Wip [GameLevel:" + level + "/" + level?.gameMode + "]")
                    play.mode = 2
                    play.onBackPress(almv_2)
                } else if (parts == play.changePuzzleButton) {
                    // Change puzzle also records the current time through setChangePuzzleTime
                    // before starting.
                    App.get().property().setChangePuzzleTime(System.currentTimeMillis())
                    _onControlGameListener.startGame(gameLevel, kind)
                    val level = play.gameLevel
                    play.logInfo("click ChangePuzzle [GameLevel:" + level + "/" + level?.gameMode + "]")
                    play.mode = 2
                    play.onBackPress(almv_2)
                } else if (parts == play.explainButton) {
                    _onControlGameListener.startGame(gameLevel, kind)
                    val level = play.gameLevel
                    play.logInfo("click Explain [GameLevel:" + level + "/" + level?.gameMode + "]")
                    play.mode = 2
                    play.onBackPress(almv_2)
                } else if (parts is PlayScreen.MarkerButton) {
                    // Item buttons open the item shop only when the item is available and not
                    // locked; fromGame is false, so event 9 is not sent.
                    if (!parts.unavailable && !parts.locked) {
                        showShopItemDialog(parts.item, false)
                    }
                }
                // Whatever was tapped, a null gameLevel closes the dialog as mode 1 and reports
                // the tapped componentId.
                if (gameLevel == null) {
                    playDialog.mode = 1
                    playDialog.onBackPress(almv)
                    FirebaseReporter.recordException(
                        MyFatalException("PlayDialog.gameLevel is null!! componentId:$componentId")
                    )
                }
            }
        }
        playDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                // mode 1: closed, mode 2: a game was started
                when (playDialog.mode) {
                    1 -> {
                        // Mode 1 sends event 1 and disables the whole layer; mode 2 hands over to
                        // the game screen; any other mode does nothing.
                        dispatchButton(1)
                        enabled = false
                    }
                    2 -> _onControlGameListener.startGameScreen()
                }
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // ClearedDialog
        clearedDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                // Secondary and primary buttons close to the left, and the close button to the
                // right.
                val three = Position.LEFT
                val cleared = clearedDialog
                if (parts == cleared.closeButton) {
                    // The close button stores DialogScreenTask with code 0, which runs later from
                    // onGamePartsFrameOut.
                    _onGamePartsFrameOutTask = DialogScreenTask(this@DialogScreen, 0)
                    cleared.onBackPress(Position.RIGHT)
                } else if (parts == cleared.replayButton) {
                    // Replay restarts the fade: the frame is reset to 0 between switching fadingIn
                    // off and on again.
                    cleared.fadingIn = false
                    cleared.fadeFrame = 0
                    cleared.fadingIn = true
                } else if (parts == cleared.moreGamesButton) {
                    dialogLauncher.showDialog(ScreenKind.ClearedDialog)
                } else if (parts == cleared.secondaryButton) {
                    val level = cleared.gameLevel
                    if (level != null) {
                        // The stored ResultTask or ActionRunnable carries the cleared level and
                        // runs later from onGamePartsFrameOut; a null level stores nothing and
                        // keeps the dialog open.
                        _onGamePartsFrameOutTask = ResultTask(level, this@DialogScreen)
                        cleared.onBackPress(three)
                    } else {
                        FirebaseReporter.recordException(
                            MyFatalException("ClearedDialog.gameLevel is null!!. componentId: $componentId")
                        )
                    }
                } else if (parts == cleared.primaryButton) {
                    val level = cleared.gameLevel
                    if (level != null) {
                        _onGamePartsFrameOutTask = ActionRunnable(this@DialogScreen, level)
                        cleared.onBackPress(three)
                    } else {
                        FirebaseReporter.recordException(
                            MyFatalException("ClearedDialog.gameLevel is null!!. componentId: $componentId")
                        )
                    }
                }
                // Runs after every tap in the cleared dialog and only reports when the life count
                // is below 1; it does not change the flow.
                if (App.get().property().lifeStatus().count < 1) {
                    FirebaseReporter.recordException(MyFatalException("ClearedDialog onClick but Life < 1"))
                }
            }
        }
        clearedDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                // The cleared dialog always ends in onGameFinished, whichever button closed it.
                _onControlGameListener.onGameFinished()
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // PauseScreen
        pauseDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                val almv = Position.BOTTOM
                // Close and play-on both resume (quit false). Restart opens the restart dialog
                // over the pause dialog and leaves the pause dialog open.
                if (parts == pauseDialog.closeButton || parts == pauseDialog.playOnButton) {
                    pauseDialog.quit = false
                    pauseDialog.onBackPress(almv)
                } else if (parts == pauseDialog.restartButton) {
                    val restart = gameStartDialog
                    restart.reset()
                    restart.transform.alpha = 1.0f
                    restart.show(almv)
                } else if (parts == pauseDialog.quitButton) {
                    // Quitting first records a PAUSING tick at the current time, then pauses and
                    // resets the engine. It stores DialogScreenTask with code 1 and sets quit, so
                    // the callback calls onGameFinished.
                    _onControlGameEngineListener.onTimeTick(GameState.PAUSING, System.currentTimeMillis())
                    _onControlGameEngineListener.onPause()
                    _onControlGameEngineListener.onReset()
                    _onGamePartsFrameOutTask = DialogScreenTask(this@DialogScreen, 1)
                    pauseDialog.quit = true
                    pauseDialog.onBackPress(almv)
                }
            }
        }
        pauseDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                // The quit flag set before onBackPress chooses between ending the game and normal
                // finish handling.
                if (pauseDialog.quit) {
                    _onControlGameListener.onGameFinished()
                } else {
                    onDialogFinished()
                }
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // RestartDialog
        gameStartDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                val almv = Position.BOTTOM
                // OK restarts the engine immediately and marks restarted; cancel only closes.
                if (parts == gameStartDialog.okButton) {
                    _gameEngineControl.onRestart()
                    gameStartDialog.restarted = true
                    gameStartDialog.onBackPress(almv)
                } else if (parts == gameStartDialog.cancelButton) {
                    gameStartDialog.restarted = false
                    gameStartDialog.onBackPress(almv)
                }
            }
        }
        gameStartDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                // After a restart the pause dialog is also closed with quit false, so its own
                // callback runs onDialogFinished and play resumes.
                if (gameStartDialog.restarted) {
                    pauseDialog.quit = false
                    pauseDialog.onBackPress(Position.BOTTOM)
                }
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // AutoRemoveScreen
        autoRemoveCheckDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                val almv = Position.TOP
                val autoRemove = autoRemoveCheckDialog
                // The checkbox flips askAgain; yes or no then saves it under PrKD. Once it is
                // saved false, showAutoRemoveCheckDialog returns false without showing.
                if (parts == autoRemove.askAgainButton) {
                    autoRemove.askAgain = !autoRemove.askAgain
                } else if (parts == autoRemove.yesButton) {
                    autoRemove.accepted = true
                    autoRemove.onBackPress(almv)
                    FontSettings.get(autoRemove.context).putBoolean("PrKD", autoRemove.askAgain)
                } else if (parts == autoRemove.noButton) {
                    autoRemove.accepted = false
                    autoRemove.onBackPress(almv)
                    FontSettings.get(autoRemove.context).putBoolean("PrKD", autoRemove.askAgain)
                }
            }
        }
        autoRemoveCheckDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                // The user's answer is passed first, then the cell stored by
                // showAutoRemoveCheckDialog is selected again.
                _onControlGameEngineListener.onStateChanged(autoRemoveCheckDialog.accepted, true)
                val autoRemove = autoRemoveCheckDialog
                _onControlGameEngineListener.onCellSelected(autoRemove.cellX, autoRemove.cellY, true)
                onDialogFinished()
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // MistakeCheckDialog
        mistakeCheckDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                val almv = Position.TOP
                val mistakeCheck = mistakeCheckDialog
                if (parts == mistakeCheck.askAgainButton) {
                    mistakeCheck.askAgain = !mistakeCheck.askAgain
                } else if (parts == mistakeCheck.yesButton) {
                    // Yes marks every empty cell that is not yet a mistake as a mistake, raising
                    // mistakeCount once per such cell and setting changed.
                    mistakeCheck.accepted = true
                    // empty cells count as mistakes
                    val length = mistakeCheck._emptyArray.size
                    // Example: empty [T,F,T] with mistakes [F,F,T] flips index 0 only, so
                    // mistakeCount rises by 1; index 2 is already a mistake and is not counted
                    // twice. _mistakeArray must be at least as long as _emptyArray.
                    for (i in 0 until length) {
                        val mistakes = mistakeCheck._mistakeArray
                        if (!mistakes[i] && mistakeCheck._emptyArray[i]) {
                            mistakes[i] = true
                            mistakeCheck.mistakeCount++
                            mistakeCheck.changed = true
                        }
                    }
                    mistakeCheck.onBackPress(almv)
                    FontSettings.get(mistakeCheck.context).putBoolean("PrKE", mistakeCheck.askAgain)
                } else if (parts == mistakeCheck.noButton) {
                    mistakeCheck.accepted = false
                    mistakeCheck.onBackPress(almv)
                    FontSettings.get(mistakeCheck.context).putBoolean("PrKE", mistakeCheck.askAgain)
                }
            }
        }
        mistakeCheckDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                // On close the engine gets onFinish, then the answer, then a MistakeResult built
                // from the dialog's values (adjusted when yes was tapped), and the layer is
                // disabled directly instead of going through onDialogFinished.
                _onControlGameEngineListener.onFinish()
                _onControlGameEngineListener.onOptionChanged(mistakeCheckDialog.accepted, true)
                val mistakeCheck = mistakeCheckDialog
                _onControlGameEngineListener.onMoveApplied(
                    MistakeChecker.MistakeResult(
                        mistakeCheck.changed,
                        mistakeCheck.checkCount,
                        mistakeCheck.mistakeCount,
                        mistakeCheck._mistakeArray
                    )
                )
                enabled = false
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // PencilMarkScreen
        autoPencilmarkDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                val almv = Position.TOP
                val pencilmark = autoPencilmarkDialog
                if (parts == pencilmark.askAgainButton) {
                    // The ask flag belongs to the choice (OTHER or CRBE) that opened the dialog,
                    // and it is saved on yes or no.
                    pencilmark.askNextMode.ask = !pencilmark.askNextMode.ask
                } else if (parts == pencilmark.yesButton) {
                    pencilmark.accepted = true
                    pencilmark.onBackPress(almv)
                    pencilmark.askNextMode.save(pencilmark.context)
                } else if (parts == pencilmark.noButton) {
                    pencilmark.accepted = false
                    pencilmark.onBackPress(almv)
                    pencilmark.askNextMode.save(pencilmark.context)
                }
            }
        }
        autoPencilmarkDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                val stayEnabled: Boolean
                // Accepting leaves the auto pencilmark state alone; the layer stays enabled only
                // if isEnabled() is false. Declining toggles it and disables the layer. Example:
                // accepted while isEnabled() is true sets enabled to false.
                if (autoPencilmarkDialog.accepted) {
                    stayEnabled = !_onESCAutoPencilmarkConfirmListener.isEnabled()
                } else {
                    _onESCAutoPencilmarkConfirmListener.toggle()
                    stayEnabled = false
                }
                enabled = stayEnabled
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // NoticeDialog
        noticeDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                val notice = noticeDialog
                // The checkbox flips showAgain; OK closes and saves it under PrK1_O, so saving
                // false makes showNoticeDialog return false later.
                if (parts == notice.showAgainButton) {
                    notice.showAgain = !notice.showAgain
                } else if (parts == notice.okButton) {
                    notice.onBackPress(Position.TOP)
                    FontSettings.get(notice.context).putBoolean("PrK1_O", notice.showAgain)
                }
            }
        }
        noticeDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                onDialogFinished()
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // ReviewScreen
        reviewBumperDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                val almv = Position.BOTTOM
                val bumper = reviewBumperDialog
                // stars is read before this tap's star button updates it, so the log and analytics
                // below record the value from before the tap; example: going from 3 to 5 stars
                // logs 3.
                val stars = bumper.stars
                if (parts == bumper.okButton) {
                    // Five stars leads to the review prompt; fewer stars leads to the feedback
                    // dialog, which receives the count.
                    if (stars == 5) {
                        reviewDialog.reset()
                        reviewDialog.show(almv)
                    } else {
                        val feedback = reviewFeedbackDialog
                        feedback.stars = stars
                        feedback.reset()
                        feedback.show(almv)
                    }
                } else if (parts == bumper.laterButton) {
                    // The first "later" stores the current time under RevB; a later "later", with
                    // RevB already non-zero, saves decline under RevA, so the prompt is not
                    // offered again.
                    if (ReviewSettings.get(context).getLong("RevB", 0L) == 0L) {
                        ReviewSettings.get(context).putLong("RevB", System.currentTimeMillis())
                    } else {
                        logDialogEvent("Review ReviewBumperDialog Prefs saved: " + ReviewState.DECLINE)
                        ReviewSettings.get(context).putString("RevA", "decline")
                        FirebaseReporter.recordException(FirebaseLog("Review Prefs saved: decline"))
                    }
                    closeReviewDialogs()
                } else {
                    if (parts == bumper.star1Button) {
                        bumper.stars = 1
                        bumper.starText.setText(bumper.getString(R.string.app_star1))
                    } else if (parts == bumper.star2Button) {
                        bumper.stars = 2
                        bumper.starText.setText(bumper.getString(R.string.app_star2))
                    } else if (parts == bumper.star3Button) {
                        bumper.stars = 3
                        bumper.starText.setText(bumper.getString(R.string.app_star3))
                    } else if (parts == bumper.star4Button) {
                        bumper.stars = 4
                        bumper.starText.setText(bumper.getString(R.string.app_star4))
                    } else if (parts == bumper.star5Button) {
                        bumper.stars = 5
                        bumper.starText.setText(bumper.getString(R.string.app_star5))
                    }
                    // OK takes no press (not selected) until some star has been picked.
                    bumper.okButton.setSelected(bumper.stars != 0)
                    bumper.starText.prepare()
                }
                logDialogEvent("Review bumper $stars stars")
                // Analytics are sent only for OK and later, not for star taps.
                if (parts == reviewBumperDialog.okButton || parts == reviewBumperDialog.laterButton) {
                    val map: MutableMap<String, String> = LinkedHashMap()
                    map["Star"] = stars.toString()
                    AnalyticsEvent.REQUEST_Review.log(map)
                }
            }
        }

        // ReviewPromptScreen
        reviewDialog.listener = object : EventDispatcher {
            // OK closes the review dialogs only when the store page opened; if goPlayStore fails
            // it stores RevB as the current time and leaves them open. Later stores RevB and
            // closes, and decline saves decline and closes.
            override fun dispatch(parts: TouchListener, componentId: Int) {
                val state: String?
                if (parts == reviewDialog.okButton) {
                    if (goPlayStore(context, context.packageName)) {
                        logDialogEvent("Review ReviewDialog Prefs saved: " + ReviewState.ACCEPT)
                        ReviewSettings.get(context).putString("RevA", "accept")
                        FirebaseReporter.recordException(FirebaseLog("Review Prefs saved: accept"))
                        closeReviewDialogs()
                        state = "OK"
                    } else {
                        ReviewSettings.get(context).putLong("RevB", System.currentTimeMillis())
                        state = "OK but cant go"
                    }
                } else if (parts == reviewDialog.laterButton) {
                    ReviewSettings.get(context).putLong("RevB", System.currentTimeMillis())
                    closeReviewDialogs()
                    state = "Later"
                } else if (parts == reviewDialog.declineButton) {
                    logDialogEvent("Review ReviewDialog Prefs saved: " + ReviewState.DECLINE)
                    ReviewSettings.get(context).putString("RevA", "decline")
                    FirebaseReporter.recordException(FirebaseLog("Review Prefs saved: decline"))
                    closeReviewDialogs()
                    state = "Decline"
                } else {
                    state = null
                }
                // Every tap is logged; a tap on no known button sends the string "null", because
                // Kotlin's toString on a null reference returns "null".
                val map: MutableMap<String, String> = LinkedHashMap()
                map["GoPlayStore_5_Star"] = state.toString()
                AnalyticsEvent.REQUEST_Review.log(map)
            }
        }

        // FeedbackDialog
        reviewFeedbackDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                // OK opens the feedback form tagged with the star count (example: 3 stars gives
                // "R3") and saves accept; decline saves decline. Both close all review dialogs.
                var state: String? = null
                if (parts == reviewFeedbackDialog.okButton) {
                    val feedback = reviewFeedbackDialog
                    _feedbackListener.onSubmit(InquiryView.FormMode.FEEDBACK, "R" + feedback.stars, "")
                    val review = ReviewState.ACCEPT
                    logDialogEvent("Review ReviewFeedbackDialog Prefs saved: $review")
                    ReviewSettings.get(context).putString("RevA", "accept")
                    FirebaseReporter.recordException(FirebaseLog("Review Prefs saved: accept"))
                    closeReviewDialogs()
                    state = "OK"
                } else if (parts == reviewFeedbackDialog.declineButton) {
                    val review = ReviewState.DECLINE
                    logDialogEvent("Review ReviewFeedbackDialog Prefs saved: $review")
                    ReviewSettings.get(context).putString("RevA", "decline")
                    FirebaseReporter.recordException(FirebaseLog("Review Prefs saved: decline"))
                    closeReviewDialogs()
                    state = "Decline"
                }
                val map: MutableMap<String, String> = LinkedHashMap()
                map["FeedBack"] = state.toString()
                AnalyticsEvent.REQUEST_Review.log(map)
            }
        }

        // LivesDialogScreen
        lifeDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                val almv = Position.TOP
                // Close clears gameLevel, so the callback returns to the previous screen; continue
                // keeps it, so the callback reopens the play dialog for that level.
                if (parts == lifeDialog.closeButton) {
                    lifeDialog.gameLevel = null
                    lifeDialog.onBackPress(almv)
                } else if (parts == lifeDialog.continueButton) {
                    lifeDialog.onBackPress(almv)
                } else if (parts == lifeDialog.buyButton) {
                    val property = App.get().property()
                    // The balance check and deduction run under the property lock so two taps
                    // cannot both spend the same jewels. Example: 100 jewels leaves 20, with lives
                    // set to 5 and the recovery time reset; 79 jewels opens the jewel shop
                    // instead.
                    val bought = synchronized(property) {
                        val jewel = property.jewel
                        if (jewel >= 80) {
                            property.jewel = jewel - 80
                            property.life = 5
                            property.lifeRecoveredTime = System.currentTimeMillis()
                            property.save()
                            true
                        } else {
                            false
                        }
                    }
                    if (bought) {
                        stopAdsFor(Toaster.PurchasedItem.LIFE, 5)
                    } else {
                        showRewardOrNoAds(true)
                    }
                } else if (parts == lifeDialog.seeAdsButton) {
                    logDialogEvent("SEE_ADS_BUTTON clicked. for life")
                    // The rewarded ad is requested; granting the life is handled outside this
                    // dispatcher.
                    _onAdsListener.showRewardedAdsForLife()
                }
            }
        }
        lifeDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                val gameLevel = lifeDialog.gameLevel
                if (gameLevel != null) {
                    showPlayDialog(gameLevel, false)
                } else {
                    closeToPreviousScreen()
                }
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // ItemShopScene
        shopItemDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                // Closing the item shop sends event 10 before the dialog slides out.
                if (parts == shopItemDialog.closeButton) {
                    logDialogEvent("!!!HIDE_SHOP_SCREEN_ON_GAME_SCREEN _shopItemDialog")
                    dispatchButton(10)
                    shopItemDialog.onBackPress(Position.TOP)
                } else if (parts is ItemShopScene.ItemPackPanel) {
                    val item = parts.item
                    // Currency ordinal 0 pays in jewels and 1 in stars. Running short of jewels
                    // opens the jewel shop, while running short of stars shows LACK_OF_STAR; other
                    // ordinals do nothing.
                    when (parts.offer.currency.ordinal) {
                        0 -> {
                            val property = App.get().property()
                            val price = parts.price
                            val count = parts.count
                            // Example: an offer of 3 for 80 with 100 jewels leaves 20 jewels and
                            // adds 3 to the count chosen by the item ordinal (0 to first, up to 3
                            // to fourth). The check, deduction and save happen under one lock.
                            val bought = synchronized(property) {
                                val jewel = property.jewel
                                if (jewel >= price) {
                                    property.jewel = jewel - price
                                    when (item.ordinal) {
                                        0 -> property.firstItemCount += count
                                        1 -> property.secondItemCount += count
                                        2 -> property.thirdItemCount += count
                                        3 -> property.fourthItemCount += count
                                    }
                                    property.save()
                                    property.logPurchase("Jewel", item, count)
                                    true
                                } else {
                                    false
                                }
                            }
                            if (bought) {
                                // A successful buy shows the purchase toaster, whose close
                                // callback then closes this shop with event 10.
                                stopAdsFor(item.purchasedItem, parts.count)
                            } else {
                                showRewardOrNoAds(true)
                            }
                        }
                        1 -> {
                            val property = App.get().property()
                            val price = parts.price
                            val count = parts.count
                            val bought = synchronized(property) {
                                val star = property.star
                                if (star >= price) {
                                    property.star = star - price
                                    when (item.ordinal) {
                                        0 -> property.firstItemCount += count
                                        1 -> property.secondItemCount += count
                                        2 -> property.thirdItemCount += count
                                        3 -> property.fourthItemCount += count
                                    }
                                    property.save()
                                    property.logPurchase("Star", item, count)
                                    true
                                } else {
                                    false
                                }
                            }
                            if (bought) {
                                stopAdsFor(item.purchasedItem, parts.count)
                            } else {
                                showMessageDialog(MessageDialog.Contents.LACK_OF_STAR, "")
                            }
                        }
                    }
                }
            }
        }
        shopItemDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                onDialogFinished()
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // JewelStoreScreen
        shopDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                // Jewel products and remove-ads go to billing; the free jewel button opens the
                // bonus dialog through showRemoveAdsDialog(true).
                if (parts == shopDialog.closeButton) {
                    shopDialog.onBackPress(Position.TOP)
                } else if (parts == shopDialog.removeAdsButton) {
                    _onBoughtIABItemListener.buy(IabItem.REMOVE_ADS)
                } else if (parts == shopDialog.restartAppButton) {
                    dispatchButton(6)
                } else if (parts == shopDialog.freeJewelButton) {
                    showRemoveAdsDialog(true)
                } else if (parts is JewelStoreScreen.JewelButton) {
                    _onBoughtIABItemListener.buy(parts.product.iabItem)
                }
            }
        }
        shopDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                onDialogFinished()
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // BonusScene
        loginBonusDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                // The bonus button needs a network first; without one it shows SERVER_ERROR and
                // grants nothing.
                if (parts == loginBonusDialog.closeButton) {
                    loginBonusDialog.onBackPress(Position.TOP)
                } else if (parts == loginBonusDialog.loginBonusButton) {
                    var granted = false
                    if (isNetworkAvailable(context)) {
                        val bonus = loginBonusDialog
                        // BonusScene.LOCK makes the time check and update one step. Example: a
                        // bonus 10 hours ago gives 86400000 - 36000000 = 50400000 > 0, so a toast;
                        // after 25 hours the result is negative and the bonus is granted.
                        synchronized(BonusScene.LOCK) {
                            val currentTimeMillis = System.currentTimeMillis()
                            // one bonus per 24 hours
                            if (86400000L - (currentTimeMillis - bonus.lastLoginBonusTime) > 0L) {
                                MyToast.show(bonus.context, R.string.app_try_again_later)
                            } else {
                                bonus.lastLoginBonusTime = currentTimeMillis
                                val property = App.get().property()
                                val time = bonus.lastLoginBonusTime
                                synchronized(property) {
                                    property.loginBonusTime = time
                                    property.save()
                                }
                                granted = true
                            }
                        }
                        // The 5 stars are added under the property lock, after the time has been
                        // stored, and then the toaster shows STAR with 5.
                        if (granted) {
                            logDialogEvent("LOGIN_BONUS_STAR clicked. for 5 star")
                            _gameServices.showAchievements()
                            val property = App.get().property()
                            synchronized(property) {
                                property.star += 5
                                property.save()
                            }
                            stopAdsFor(Toaster.PurchasedItem.STAR, 5)
                        }
                    } else {
                        showMessageDialog(MessageDialog.Contents.SERVER_ERROR, "")
                    }
                } else if (parts == loginBonusDialog.seeAdsButton) {
                    val bonus = loginBonusDialog
                    var canShow = false
                    // Counts rewarded jewel ads: more than an hour after lastTime the count
                    // restarts at 0, then each tap adds 1. Example: count 9 becomes 10, which is
                    // not below 10, so RJT is stored and the button is disabled; this tap still
                    // shows the ad.
                    if (bonus.adsButtonState.enabled) {
                        val counter = AdsRewardJewel.get(bonus.context)
                        val currentTimeMillis = System.currentTimeMillis()
                        // the count restarts one hour after the last reward
                        if (currentTimeMillis - counter.lastTime > 3600000L) {
                            counter.count = 0
                            AdsRewardJewelPrefs.get(counter.context).putLong("RJT", currentTimeMillis)
                        }
                        counter.count++
                        val count = counter.count
                        counter.lastTime = currentTimeMillis
                        val available = count < 10
                        AdsRewardJewelPrefs.get(counter.context).putInt("RJC", counter.count)
                        if (!available) {
                            AdsRewardJewelPrefs.get(counter.context).putLong("RJT", counter.lastTime)
                        }
                        val message = "Reward jewel count: " + counter.count
                        ErrorReporter.handler?.log(LogLevel.INFO, "AdsRewardJewel", message)
                        bonus.adsButtonState.enabled = available
                        canShow = true
                    } else {
                        MyToast.show(bonus.context, R.string.app_try_again_later)
                    }
                    if (canShow) {
                        logDialogEvent("SEE_ADS_BUTTON clicked. for jewel")
                        _onAdsListener.showRewardedAdsForJewel()
                    }
                } else if (parts == loginBonusDialog.surveyButton) {
                    // The reward center opens only when the network check and the survey SDK both
                    // report availability; otherwise the survey listener, if set, gets
                    // onSurveyUnavailable.
                    val survey = App.get().survey()
                    val ctx = context
                    val propertyLoadedData = App.get().property().toLogString()
                    val networkAlive = isNetworkAvailable(ctx)
                    val surveyAvailable = TheoremReach.getInstance().isSurveyAvailable
                    survey.log("onClick isNetworkAlive:$networkAlive isSurveyAvailable:$surveyAvailable")
                    if (networkAlive && surveyAvailable) {
                        survey.log("** Pre reward Jewel:$propertyLoadedData")
                        TheoremReach.getInstance().showRewardCenter()
                    } else {
                        survey.listener?.onSurveyUnavailable()
                    }
                }
            }
        }
        loginBonusDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                onDialogFinished()
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // CrashCompensationDialog
        crashCompensationDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                // Confirming adds the dialog's jewel amount and 3 of each of the four items under
                // the property lock, with the property logged before and after. The 3 matches the
                // count shown in showPendingError's text.
                if (parts == crashCompensationDialog.okButton) {
                    val compensation = crashCompensationDialog
                    val level = LogLevel.INFO
                    val jewel = compensation.jewel
                    val property = App.get().property()
                    FirebaseReporter.log(
                        level, "CrashCompensation",
                        "## CrashSafe confirmedOK Pre : " + property.toLogString()
                    )
                    synchronized(property) {
                        property.jewel += jewel
                        property.firstItemCount += 3
                        property.secondItemCount += 3
                        property.thirdItemCount += 3
                        property.fourthItemCount += 3
                        property.save()
                    }
                    val after = property.toLogString()
                    FirebaseReporter.log(level, "CrashCompensation", "## CrashSafe confirmedOK Post: $after")
                    FirebaseReporter.recordException(FirebaseToken("Compensate Done.", after))
                    compensation.onBackPress(Position.TOP)
                }
            }
        }
        crashCompensationDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                closeToPreviousScreen()
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // SignInScreen
        gameServicesDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                val signIn = gameServicesDialog
                // Achievements, auto-sync, sync-on-sign-in and sync-now act at once without
                // closing; the sign-in button signs out when already signed in.
                if (parts == signIn.closeButton) {
                    signIn.onBackPress(Position.BOTTOM)
                } else if (parts == signIn.achievementsButton) {
                    _gameServices.showAchievements()
                } else if (parts == signIn.autoSyncButton) {
                    val services = signIn._gameServices
                    services.setAutoSyncEnabled(!services.autoSyncEnabled)
                } else if (parts == signIn.syncOnSignInButton) {
                    val services = signIn._gameServices
                    services.setSyncOnSignIn(!services.syncOnSignIn)
                } else if (parts == signIn.syncButton) {
                    signIn._gameServices.syncNow(true)
                } else if (parts == signIn.signInButton) {
                    // signInRequested is set and signedIn read under the dialog's lock, so both
                    // happen as one step.
                    val signedIn = synchronized(signIn) {
                        signIn.signInRequested = true
                        signIn.signedIn
                    }
                    if (signedIn) {
                        _gameServices.signOut()
                    } else {
                        val services = _gameServices
                        // addAction is 1 when sync-on-sign-in is on, otherwise 0. The expression
                        // that follows reduces to addAction: for 1, (inv(1) and 0) or (1 and 1) =
                        // 0 or 1 = 1.
                        val addAction = if (services.syncOnSignIn) 1 else 0
                        val pending = services.pendingActions
                        pending.action = 0
                        pending.action = (addAction.inv() and 0) or (addAction and addAction)
                        services.log("signIn() OnSignedInAction: 0 addAction: $addAction")
                        // The sign-in activity's result returns to the activity's onActivityResult
                        // with request code 9001.
                        services.activity.startActivityForResult(services.signInHelper.signInIntent(), 9001)
                    }
                }
            }
        }
        gameServicesDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                onDialogFinished()
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // CloudSyncScene
        syncDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                // The three choice buttons only record syncMode; OK validates it and acts.
                val ccss = SyncChoice.NOT_NOW
                if (parts == syncDialog.cloudToLocalButton) {
                    syncDialog.syncMode = SyncChoice.CLOUD_TO_LOCAL
                } else if (parts == syncDialog.localToCloudButton) {
                    syncDialog.syncMode = SyncChoice.LOCAL_TO_CLOUD
                } else if (parts == syncDialog.notNowButton) {
                    syncDialog.syncMode = ccss
                } else if (parts == syncDialog.okButton) {
                    val sync = syncDialog
                    val confirm = syncConfirmDialog
                    val almv = Position.BOTTOM
                    val choice = sync.syncMode
                    if (choice != null) {
                        val data = sync.cloudGameDataContainer
                        if (data != null) {
                            // A real choice with askAgain on goes through the confirm dialog,
                            // which receives the choice and data; otherwise, including NOT_NOW,
                            // the sync dialog closes and the choice goes straight to the listener.
                            if (confirm.askAgain && choice != ccss) {
                                confirm.choice = choice
                                confirm.data = data
                                when (choice) {
                                    SyncChoice.CLOUD_TO_LOCAL ->
                                        confirm.messageText.setText(confirm.getString(R.string.app_cloud_to_local))
                                    SyncChoice.LOCAL_TO_CLOUD ->
                                        confirm.messageText.setText(confirm.getString(R.string.app_local_to_cloud))
                                    SyncChoice.NOT_NOW ->
                                        FirebaseReporter.recordException(
                                            MyFatalException("SyncConfirmDialog#show Sync cloud method: NOT_NOW Impossible!!")
                                        )
                                    else -> {}
                                }
                                confirm.messageText.prepare()
                                confirm.reset()
                                confirm.show(almv)
                            } else {
                                sync.onBackPress(almv)
                                sync._onSyncCloudUserListener.syncCloudUserSelect(choice, data)
                            }
                        } else {
                            // Missing cloud data is reported as fatal, toasted, and the dialog
                            // closes without syncing.
                            FirebaseReporter.recordFatalException(MyFatalException("_cloudGameDataContainer is null!!"))
                            MyToast.show(sync.context, R.string.app_try_again_later)
                            sync.onBackPress(almv)
                        }
                    } else {
                        // With nothing selected (syncMode is reset to null by showSyncDialog), OK
                        // only toasts and the dialog stays open.
                        MyToast.show(sync.context, "Please select one of the options above")
                    }
                }
            }
        }
        syncDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                closeToPreviousScreen()
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // ConfirmDialog
        syncConfirmDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                val almv = Position.BOTTOM
                val confirm = syncConfirmDialog
                if (parts == confirm.askAgainButton) {
                    confirm.askAgain = !confirm.askAgain
                } else if (parts == confirm.cancelButton) {
                    confirm.onBackPress(almv)
                } else if (parts == confirm.okButton) {
                    val choice = confirm.choice
                    val data = confirm.data
                    // OK closes the confirm dialog and passes the stored choice and data on. It
                    // then saves the askAgain flag under PrKF and also closes the sync dialog
                    // beneath it.
                    confirm.onBackPress(almv)
                    if (choice != null && data != null) {
                        confirm._onSyncCloudUserListener.syncCloudUserSelect(choice, data)
                    } else {
                        MyToast.show(confirm.context, R.string.app_try_again_later)
                    }
                    FontSettings.get(confirm.context).putBoolean("PrKF", confirm.askAgain)
                    syncDialog.onBackPress(almv)
                }
            }
        }
        syncConfirmDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                closeToPreviousScreen()
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // PlayStoreDialog
        requestUpdateDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                // Update opens the store page but does not close the dialog; only close dismisses
                // it. Every tap is logged, with "null" for unknown parts.
                val state: String?
                if (parts == requestUpdateDialog.closeButton) {
                    requestUpdateDialog.onBackPress(Position.TOP)
                    FirebaseReporter.log(LogLevel.INFO, "RequestUpdateDialog", "close requestUpdate")
                    state = "Close"
                } else if (parts == requestUpdateDialog.updateButton) {
                    goPlayStore(context, context.packageName)
                    state = "GoPlaystore"
                } else {
                    state = null
                }
                val map: MutableMap<String, String> = LinkedHashMap()
                map["State"] = state.toString()
                AnalyticsEvent.REQUEST_Update.log(map)
            }
        }
        requestUpdateDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                closeToPreviousScreen()
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // Toaster
        purchaseSuccessDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                // The OK button is hidden when stopAdsFor shows the toaster; the dialog becomes
                // dismissable only after something outside this file makes it visible.
                if (parts == purchaseSuccessDialog.okButton) {
                    purchaseSuccessDialog.onBackPress(Position.TOP)
                }
            }
        }
        purchaseSuccessDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                // After the toaster closes, an open jewel shop stays as it is. An open item shop
                // is closed with event 10, or else an open stop-ads dialog is closed; only when
                // none is open does the normal finish handling run.
                val almv = Position.TOP
                if (!shopDialog.isShowing) {
                    if (shopItemDialog.isShowing) {
                        logDialogEvent("!!!HIDE_SHOP_SCREEN_ON_GAME_SCREEN _purchaseSuccessDialog")
                        dispatchButton(10)
                        shopItemDialog.onBackPress(almv)
                    } else {
                        val stopAds = stopAdsDialog
                        if (stopAds.isShowing) {
                            stopAds.onBackPress(almv)
                        } else {
                            onDialogFinished()
                        }
                    }
                }
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // Message2
        messageDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                val almv = Position.TOP
                if (parts == messageDialog.closeButton) {
                    messageDialog.onBackPress(almv)
                } else if (parts == messageDialog.okButton) {
                    messageDialog.onBackPress(almv)
                } else if (parts == messageDialog.sendMailButton) {
                    // Send-mail opens the contact form tagged "B" with the shown message as its
                    // body, and keeps the dialog open.
                    _feedbackListener.onSubmit(InquiryView.FormMode.CONTACT, "B", messageDialog.messageText.text)
                } else if (parts == messageDialog.restartButton) {
                    dispatchButton(6)
                }
            }
        }
        messageDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                onDialogFinished()
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // QuitDialog
        quitDialog.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                // endGame records which button closed the dialog; more games opens the house ad
                // dialog over it.
                val almv = Position.BOTTOM
                if (parts == quitDialog.closeButton || parts == quitDialog.playOnButton) {
                    quitDialog.endGame = false
                    quitDialog.onBackPress(almv)
                } else if (parts == quitDialog.endGameButton) {
                    quitDialog.endGame = true
                    quitDialog.onBackPress(almv)
                } else if (parts == quitDialog.moreGamesButton) {
                    dialogLauncher.showDialog(ScreenKind.QuitDialog)
                }
            }
        }
        quitDialog.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                // Ending the game sends event 7 before the usual return to the previous screen.
                if (quitDialog.endGame) {
                    dispatchButton(7)
                }
                closeToPreviousScreen()
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }

        // HouseAdDialog
        dialogLauncher.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, componentId: Int) {
                // For each house ad whose button was tapped, the store query appends a referrer
                // made of this app's package and the opening screen, with = and & URL-encoded as
                // %3D and %26.
                if (parts == dialogLauncher.closeButton) {
                    dialogLauncher.onBackPress(Position.BOTTOM)
                } else {
                    val launcher = dialogLauncher
                    for (houseAd in launcher.houseAds) {
                        if (houseAd.button == parts) {
                            val ctx = launcher.context
                            val referrer = launcher.referrer
                            val referrerQuery =
                                "&referrer=utm_source%3D" + ctx.packageName + "%26utm_medium%3D" + referrer
                            val appId = houseAd.adItem.packageName + referrerQuery
                            val map: MutableMap<String, String> = LinkedHashMap()
                            map["SelectedApp"] = houseAd.adItem.packageName
                            map["Referrer"] = referrer.name
                            val goTo: String
                            // Ads without a className go to the store. Otherwise the named
                            // activity is launched in a new task, and a failed launch falls back
                            // to the store; goTo is still "BootToPlay" in that case.
                            if (houseAd.adItem.className == null) {
                                goPlayStore(ctx, appId)
                                goTo = "PlayStore"
                            } else {
                                try {
                                    val intent = Intent()
                                    val adItem = houseAd.adItem
                                    intent.setClassName(adItem.packageName, adItem.className)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    ctx.startActivity(intent)
                                } catch (e: Exception) {
                                    FirebaseReporter.recordException(e)
                                    goPlayStore(ctx, appId)
                                }
                                goTo = "BootToPlay"
                            }
                            map["GoTo"] = goTo
                            AnalyticsEvent.HOUSE_AD_Result.log(map)
                        }
                    }
                }
            }
        }
        dialogLauncher.animationListener = object : AbstractDialog.AnimationListener {
            override fun onForwardComplete(parts: AbstractDialog) {
                closeToPreviousScreen()
            }

            override fun onBackwardComplete(parts: AbstractDialog) {}
        }
    }

    /**
     * Re-enables the cleared dialog's five buttons, closes the bumper unconditionally, and closes
     * the prompt and feedback dialogs only if they are showing.
     */
    private fun closeReviewDialogs() {
        val cleared = clearedDialog
        cleared.closeButton.setEnabled(true)
        cleared.replayButton.setEnabled(true)
        cleared.secondaryButton.setEnabled(true)
        cleared.primaryButton.setEnabled(true)
        cleared.moreGamesButton.setEnabled(true)
        val almv = Position.BOTTOM
        reviewBumperDialog.onBackPress(almv)
        val review = reviewDialog
        if (review.isShowing) {
            review.onBackPress(almv)
        }
        val feedback = reviewFeedbackDialog
        if (feedback.isShowing) {
            feedback.onBackPress(almv)
        }
    }

    /**
     * Unlike onDialogFinished, this sends event 8 without asking the game listener first; an
     * inactive layer does nothing.
     */
    private fun closeToPreviousScreen() {
        if (isActive()) {
            // As onDialogFinished: a dialog closed over another one leaves the layer to the one still shown.
            enabled = any { it.isShown() }
            dispatchButton(8)
        }
    }

    /**
     * Resolves a string resource through the screen's context.
     */
    private fun getStringRes(resId: Int): String {
        return context.getString(resId)
    }

    /**
     * The game listener may take over the close (returning true); otherwise event 8 is sent.
     * Nothing happens while the layer is inactive.
     */
    private fun onDialogFinished() {
        if (isActive()) {
            // A dialog closed over another one (a message over the shop) leaves the layer to the one still shown.
            enabled = any { it.isShown() }
            if (!_onControlGameListener.handleDialogClosed()) {
                dispatchButton(8)
            }
        }
    }

    /**
     * Opens a link in a new task; if no activity can handle it, the exception is reported and a
     * network-unavailable toast is shown.
     */
    private fun openUrl(url: String) {
        val ctx = context
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ctx.startActivity(intent)
        } catch (e: Exception) {
            FirebaseReporter.recordException(e)
            MyToast.show(ctx, R.string.app_network_unavailable)
        }
    }

    /**
     * The URI is the market_intent string followed by appId, which may carry a referrer query. It
     * returns true when startActivity does not throw, and otherwise reports, toasts and returns
     * false.
     */
    private fun goPlayStore(ctx: Context, appId: String): Boolean {
        return try {
            val uri = ctx.getString(R.string.market_intent) + appId
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ctx.startActivity(intent)
            true
        } catch (e: Exception) {
            FirebaseReporter.recordException(e)
            MyToast.show(ctx, R.string.app_request_enable_playstore)
            false
        }
    }

    /**
     * From API 23 only cellular, Wi-Fi or VPN transports count, so a network with only other
     * transports, such as Ethernet, reports false; older versions use
     * activeNetworkInfo.isConnected.
     */
    private fun isNetworkAvailable(c: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val connectivityManager = c.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            val nc = connectivityManager.getNetworkCapabilities(network)
            return nc != null && (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
        } else {
            val connectivityManager = c.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = connectivityManager.activeNetworkInfo
            return info != null && info.isConnected
        }
    }

    /**
     * Shows the purchase toaster for an item and count. The setup runs under the dialog's lock:
     * the animation frame and counter start at 0, randomIndex is drawn from 0 to 44, and the OK
     * button starts hidden.
     */
    fun stopAdsFor(purchasedItem: Toaster.PurchasedItem, count: Int) {
        enabled = true
        val dialog = purchaseSuccessDialog
        synchronized(dialog) {
            dialog.randomIndex = Random.nextInt(45)
            dialog.purchasedItem = purchasedItem
            ShowEffect.start()
            dialog.frame = 0
            dialog.animating = true
            dialog.count = 0
            dialog.messageText.setText(purchasedItem.getMessage(dialog.context, count))
            dialog.messageText.prepare()
            dialog.okButton.visible = false
            dialog.reset()
            dialog.show(Position.TOP)
        }
    }

    /**
     * The close button is hidden when the UPDATE_CONSTRAIN remote config flag is true, so the only
     * button left is update.
     */
    fun showRequestUpdate(version: String) {
        enabled = true
        val dialog = requestUpdateDialog
        dialog.messageText.setText(version)
        dialog.messageText.prepare()
        dialog.closeButton.reset()
        dialog.updateButton.reset()
        val constrained = RemoteConfig.values.getBoolean(RemoteConfig.UPDATE_CONSTRAIN)
        dialog.closeButton.visible = !constrained
        dialog.show(Position.TOP)
        val message = "show requestUpdate constrain:$constrained | $version"
        FirebaseReporter.log(LogLevel.INFO, "RequestUpdateDialog", message)
    }

    /**
     * Sends event 9, then stores a ClearedDialogTask for the level; that task runs when this
     * dialog finishes closing.
     */
    override fun showAdsWithoutContinueDialog(gameLevel: GameLevel) {
        enabled = true
        dispatchButton(9)
        _showClearedDialogTask = ClearedDialogTask(this, gameLevel)
        val dialog = adsWithoutContinueDialog
        dialog.reset()
        dialog.show(Position.BOTTOM)
    }

    /**
     * Opens the bonus dialog, not a remove-ads screen. The last bonus time is read under the
     * property lock, and the ad button is enabled while the stored reward count is below 10.
     */
    fun showRemoveAdsDialog(pregame: Boolean) {
        enabled = true
        val dialog = loginBonusDialog
        dialog.fromGame = pregame
        val property = App.get().property()
        val time = synchronized(property) {
            property.loginBonusTime
        }
        dialog.lastLoginBonusTime = time
        ShowEffect.start()
        dialog.scrollOffset = 0f
        dialog.reset()
        dialog.adsButtonState.enabled = AdsRewardJewel.get(dialog.context).count < 10
        dialog.show(Position.TOP)
    }

    /**
     * Opens the jewel shop. When billing is unavailable, the product, remove-ads and free jewel
     * buttons are hidden and the unavailable text and restart button are shown; remove-ads is
     * disabled once purchased.
     */
    fun showRewardOrNoAds(pregame: Boolean) {
        enabled = true
        val dialog = shopDialog
        dialog.fromGame = pregame
        ShowEffect.start()
        dialog.scrollOffset = 0f
        val billingAvailable = IabItem.isBillingAvailable()
        dialog.unavailableText.visible = !billingAvailable
        dialog.restartAppButton.visible = !billingAvailable
        dialog.removeAdsPriceText.setText(IabItem.REMOVE_ADS.price)
        dialog.removeAdsPriceText.prepare()
        dialog.removeAdsButton.visible = billingAvailable
        dialog.freeJewelButton.visible = billingAvailable
        val removeAdsPurchased = App.get().property().isRemoveAdsPurchased
        dialog.removeAdsButton.setEnabled(!removeAdsPurchased)
        for (button in dialog.productButtons) {
            button.visible = billingAvailable
            button.reset()
            if (billingAvailable) {
                // Product labels are filled only when billing is available, using the default
                // locale's digits.
                button.jewelText.setText(String.format(Locale.getDefault(), "%d", button.product.iabItem.jewel))
                button.priceText.setText(button.product.iabItem.price)
                button.jewelText.prepare()
                button.priceText.prepare()
            }
        }
        dialog.reset()
        dialog.show(Position.TOP)
    }

    /**
     * Returns false without showing anything once the user has turned askAgain off, so the caller
     * must then apply the check result itself. Both arrays are stored by reference, so the yes
     * handler edits the caller's mistake array in place.
     */
    override fun showMistakeCheckDialog(
        changed: Boolean,
        checkCount: Int,
        mistakeCount: Int,
        mistakeArray: BooleanArray,
        emptyArray: BooleanArray
    ): Boolean {
        val dialog = mistakeCheckDialog
        if (dialog.askAgain) {
            enabled = true
            dialog.changed = changed
            dialog.checkCount = checkCount
            dialog.mistakeCount = mistakeCount
            dialog._mistakeArray = mistakeArray
            dialog._emptyArray = emptyArray
            dialog.askAgain = true
            dialog.reset()
            dialog.show(Position.TOP)
            return true
        }
        return false
    }

    /**
     * A null gameLevel makes the dialog's close or continue return to the previous screen instead
     * of reopening the play dialog.
     */
    fun showLifeDialogSimple(pregame: Boolean, gameLevel: GameLevel?) {
        enabled = true
        val dialog = lifeDialog
        dialog.fromGame = pregame
        dialog.gameLevel = gameLevel
        dialog.reset()
        dialog.show(Position.TOP)
    }

    /**
     * syncMode is cleared on every show, so OK needs a fresh choice; both texts are rebuilt as a
     * label, a newline and the given description.
     */
    fun showSyncDialog(cloudToLocalString: String, localString: String?, data: CloudGameDataContainer?) {
        enabled = true
        val dialog = syncDialog
        dialog.syncMode = null
        dialog.cloudGameDataContainer = data
        dialog.cloudText.setText(dialog.getString(R.string.app_cloud_data) + "\n" + cloudToLocalString)
        dialog.localText.setText(dialog.getString(R.string.app_local_data) + "\n" + localString)
        dialog.cloudText.prepare()
        dialog.localText.prepare()
        dialog.reset()
        dialog.show(Position.BOTTOM)
    }

    /**
     * With pregame true, this only stores the cleared task and shows an interstitial; the result
     * appears when the ad prompt path runs that task. Otherwise the cleared result is shown, with
     * the review bumper attached only when every check below passes.
     */
    override fun showReviewDialog(gameLevel: GameLevel, pregame: Boolean) {
        var showReview = true
        enabled = true
        if (pregame) {
            _showClearedDialogTask = ClearedDialogTask(this, gameLevel)
            logDialogEvent("gameLevel:$gameLevel call showAdsInterstitial()")
            _onAdsListener.showAdsInterstitial()
        } else {
            if (!App.get().gameConfig().isReviewEnabled) {
                logDialogEvent("Not call review. $gameLevel")
                FirebaseReporter.recordException(MyException("Not call review. $gameLevel"))
                showReview = false
            } else if (gameLevel.gameType == 3) {
                if (isNetworkAvailable(context)) {
                    val prefs = ReviewSettings.get(context)
                    var review = ReviewState.NOT_YET
                    val saved = prefs.getString("RevA", "notYet")
                    if (saved != null) {
                        var found: ReviewState? = null
                        // The stored RevA string is matched to a ReviewState by value; an unknown
                        // string is reported and NOT_YET is kept.
                        for (state in ReviewState.values()) {
                            if (state.value == saved) {
                                found = state
                                break
                            }
                        }
                        if (found == null) {
                            FirebaseReporter.recordException(MyException("Review getFrom CANT find. $saved"))
                        } else {
                            review = found
                        }
                    }
                    // Asks only if not yet answered, accuracy is above 80, the PrK1_I count is at
                    // least 3, and more than a week has passed since RevB. Example: RevB 0 means
                    // the week has passed, so the review is shown.
                    if (review.value == "notYet" && gameLevel.accuracyRate > 80 &&
                        FontSettings.get(context).getInt("PrK1_I", 0) >= 3
                    ) {
                        val currentTimeMillis = System.currentTimeMillis()
                        // ask again only one week after "later"
                        if (currentTimeMillis - ReviewSettings.get(context).getLong("RevB", 0L) <= 604800000L) {
                            showReview = false
                        }
                    } else {
                        showReview = false
                    }
                } else {
                    showReview = false
                }
            } else {
                showReview = false
            }
            // The callback opens the review bumper once the cleared dialog signals it is ready;
            // null shows the result without a review.
            val callback: ClearedDialog.ReviewCallback? = if (showReview) {
                object : ClearedDialog.ReviewCallback {
                    override fun onReady() {
                        reviewBumperDialog.showReview()
                    }
                }
            } else {
                null
            }
            clearedDialog.showResult(gameLevel, callback, false)
        }
    }

    /**
     * Both the game services button and the display toggle button are shown only when game
     * services are available, and every label is refreshed from the current settings before
     * showing.
     */
    override fun showSettingDialog(gameServicesUnavailable: Boolean, timerInvisible: Boolean, displayToggle: Boolean) {
        enabled = true
        val dialog = settingDialog
        val showGameServices = !gameServicesUnavailable
        dialog.gameServicesButton.visible = showGameServices
        dialog.resetPopupsDone = false
        dialog.resetPopupsText.setText(dialog.getString(R.string.app_reset_popups))
        dialog.resetPopupsText.prepare()
        dialog.timerInvisible = timerInvisible
        dialog.timerText.setText(
            dialog.getString(if (timerInvisible) R.string.app_timer_invisible else R.string.app_timer_visible)
        )
        dialog.timerText.prepare()
        dialog.seVolumeText.setText(dialog.getString(SeVolume.current.labelRes))
        dialog.seVolumeText.prepare()
        val adsMuted = App.get().adsSoundSettings().isMuted
        dialog.adsMuted = adsMuted
        dialog.adsVolumeText.setText(
            dialog.getString(if (adsMuted) R.string.app_ads_volume_off else R.string.app_ads_volume_on)
        )
        dialog.adsVolumeText.prepare()
        dialog.moreGamesButton.visible = HouseAd.get(dialog.context).isAvailable
        dialog.displayToggle = displayToggle
        dialog.displayToggleButton.visible = showGameServices
        dialog.reset()
        dialog.updateButtons()
        dialog.transform.alpha = 1.0f
        dialog.show(Position.BOTTOM)
    }

    /**
     * The fromGame argument only decides whether event 9 is sent; the dialog's own fromGame is
     * always set true.
     */
    override fun showShopItemDialog(item: GameItem, fromGame: Boolean) {
        enabled = true
        if (fromGame) {
            dispatchButton(9)
        }
        val dialog = shopItemDialog
        dialog.item = item
        dialog.fromGame = true
        // count and price of each offer per item
        for (button in dialog.offerButtons) {
            button.item = item
            // Example: item ordinal 1 with offer ordinal 2 gives 3 for 110. Item ordinals 2 and 3
            // share one price table, and unknown ordinals leave the button's previous values.
            when (item.ordinal) {
                0 -> when (button.offer.ordinal) {
                    0 -> { button.count = 1; button.price = 25 }
                    1 -> { button.count = 1; button.price = 30 }
                    2 -> { button.count = 3; button.price = 80 }
                    3 -> { button.count = 9; button.price = 230 }
                }
                1 -> when (button.offer.ordinal) {
                    0 -> { button.count = 1; button.price = 35 }
                    1 -> { button.count = 1; button.price = 40 }
                    2 -> { button.count = 3; button.price = 110 }
                    3 -> { button.count = 9; button.price = 320 }
                }
                2, 3 -> when (button.offer.ordinal) {
                    0 -> { button.count = 1; button.price = 50 }
                    1 -> { button.count = 1; button.price = 60 }
                    2 -> { button.count = 3; button.price = 170 }
                    3 -> { button.count = 9; button.price = 480 }
                }
            }
        }
        for (button in dialog.offerButtons) {
            button.reset()
            button.countText.setText(String.format(Locale.getDefault(), "x %d", button.count))
            button.countText.prepare()
            button.priceText.setText(String.format(Locale.getDefault(), "%d", button.price))
            button.priceText.prepare()
        }
        dialog.titleText.setText(dialog.getString(dialog.item.titleRes))
        // The title is fitted to 720 units and capped at the dialog's maxScale.
        val fit = AbstractDialog.fitScale(dialog.titleText.text, dialog.titleText.textSize, 720.0f)
        dialog.setTextScale(dialog.titleText, fit.coerceAtMost(dialog.maxScale))
        dialog.titleText.prepare()
        dialog.reset()
        dialog.show(Position.TOP)
    }

    /**
     * Only the button matching the contents' ButtonType is shown, and the text and buttons are
     * placed around a centre worked out from the close button.
     */
    override fun showMessageDialog(contents: MessageDialog.Contents, message: String?) {
        enabled = true
        val dialog = messageDialog
        dialog.contents = contents
        val buttons = contents.buttons
        dialog.okButton.visible = buttons == MessageDialog.Contents.ButtonType.OK_CLOSE
        dialog.sendMailButton.visible = buttons == MessageDialog.Contents.ButtonType.SEND_MAIL
        dialog.restartButton.visible = buttons == MessageDialog.Contents.ButtonType.RESTART
        val close = dialog.closeButton
        // Example: close.y 1500 and height 100 give 1640 - 1500 - 50 = 90, then (1920 - 90) / 2 =
        // 915; text sits at 915 + offset and the buttons at 915 - offset.
        val top = (1920 - (1640.0f - close.y - close.height / 2.0f)) / 2.0f
        dialog.textY = contents.offset + top
        dialog.messageText.setText(contents.getMessage(dialog.context, message ?: ""))
        dialog.messageText.prepare()
        val buttonY = top - dialog.contents.offset
        dialog.restartButton.y = buttonY
        dialog.sendMailButton.y = buttonY
        dialog.okButton.y = buttonY
        dialog.reset()
        dialog.layoutText(dialog.textY, dialog.okButton.height / 2.0f + buttonY, dialog.textHeight(dialog.messageText))
        dialog.show(Position.TOP)
    }

    /**
     * The level's crbeActive flag picks which Choice's ask flag governs; if it is off, false is
     * returned and nothing is shown.
     */
    override fun showAutoPencilmarkDialog(gameLevel: GameLevel): Boolean {
        val mode = if (!gameLevel.crbeActive) {
            ConfirmScreen.Choice.OTHER
        } else {
            ConfirmScreen.Choice.CRBE
        }
        if (mode.ask) {
            enabled = true
            val dialog = autoPencilmarkDialog
            dialog.askNextMode = mode
            dialog.messageText.setText(dialog.getString(R.string.app_es_auto_pencilmark_explain))
            // The CRBE choice appends a blank line and the game config's CRBE explanation to the
            // base text.
            if (dialog.askNextMode == ConfirmScreen.Choice.CRBE) {
                val text = dialog.messageText
                val separator = StringUtil.lineSeparator
                text.setText(
                    text.text + separator + separator + dialog.getString(App.get().gameConfig().crbeExplainRes)
                )
            }
            dialog.messageText.prepare()
            dialog.reset()
            dialog.show(Position.TOP)
            return true
        }
        return false
    }

    /**
     * Stores the cell so the close callback can select it again; returns false without showing
     * once askAgain was saved off.
     */
    override fun showAutoRemoveCheckDialog(x: Int, y: Int): Boolean {
        val dialog = autoRemoveCheckDialog
        if (dialog.askAgain) {
            enabled = true
            dialog.cellX = x
            dialog.cellY = y
            dialog.askAgain = true
            dialog.reset()
            dialog.show(Position.TOP)
            return true
        }
        return false
    }

    /**
     * Runs the task stored by the cleared or pause handlers. Without one it sends event 2,
     * disables the layer and reports a fatal error.
     */
    override fun onGamePartsFrameOut() {
        val task = _onGamePartsFrameOutTask
        task?.run()
        if (task == null) {
            dispatchButton(2)
            enabled = false
            logDialogEvent("_onGamePartsFrameOutTask is null. why???? -> BACK_TO_GAME_LEVEL_SCREEN to prevent nullPo.")
            FirebaseReporter.recordFatalException(
                MyFatalException("_onGamePartsFrameOutTask is null. why???? -> BACK_TO_GAME_LEVEL_SCREEN to prevent nullPo.")
            )
        }
    }

    /**
     * enabled is set before the isActive check, so the dialog is shown only if that makes the
     * layer active.
     */
    override fun showPauseDialog(restartVisible: Boolean) {
        enabled = true
        if (isActive()) {
            val dialog = pauseDialog
            dialog.restartButton.visible = restartVisible
            dialog.reset()
            dialog.transform.alpha = 1.0f
            dialog.show(Position.BOTTOM)
        }
    }

    /**
     * Closes the sign-in dialog only when it is open and not animating, so a second close does not
     * start mid-slide.
     */
    fun hideGameServicesDialog() {
        val dialog = gameServicesDialog
        if (dialog.isShowing && !dialog.isAnimating) {
            gameServicesDialog.onBackPress(Position.BOTTOM)
        }
    }

    /**
     * Returns false without showing once showAgain was saved off; otherwise both buttons are reset
     * before showing.
     */
    override fun showNoticeDialog(): Boolean {
        val dialog = noticeDialog
        if (dialog.showAgain) {
            enabled = true
            dialog.showAgain = true
            dialog.showAgainButton.reset()
            dialog.okButton.reset()
            dialog.show(Position.TOP)
            return true
        }
        return false
    }

    fun logDialogEvent(string: String) {
        FirebaseReporter.log(LogLevel.INFO, "DialogScreen", string)
    }

    /**
     * Sends the event number to the listener inherited from BaseDialog, with this screen as the
     * source; nothing happens while no listener is set.
     */
    fun dispatchButton(event: Int) {
        val l = listener
        l?.dispatch(this, event)
    }

    /** Shown while a rewarded ad loads; the screen hides it when the ad answers. */
    val rewardLoadingOverlay = LoadingSpinner(activity, width, height)

    /**
     * Alias for showPendingError.
     */
    fun showCrashCompensation(compensation: CrashCompensation.Info) = showPendingError(compensation)

    /** True while no dialog of this screen takes input. */
    fun isDialogHidden(): Boolean = !isActive()

    /** The dialogs under the names the screen uses. */
    val exitDialog: QuitDialog get() = quitDialog
    /**
     * These getters return the same instances as the fields above, so state set through either
     * name is shared.
     */
    val adsDialog: AdsMuteDialog get() = adsVolumeDialog
    val removeAdsDialog: StopAdsDialog get() = stopAdsDialog
    val houseAdDialog: HouseAdDialog get() = dialogLauncher
    val tutorialSkipDialog: TutorialSkipScreen get() = tutorialDialog
    val jewelShopDialog: JewelStoreScreen get() = shopDialog
    override val resultDialog: ClearedDialog get() = clearedDialog
    override val menuDialog: PauseScreen get() = pauseDialog
    override val settingsDialog: SettingsScreen get() = settingDialog

    /** The screen's names for the show functions above. */
    fun showLevelDialog(gameLevel: GameLevel, pregame: Boolean) = showPlayDialog(gameLevel, pregame)

    /**
     * Opens the lives dialog through showLifeDialogSimple.
     */
    fun showStartDialog(pregame: Boolean, gameLevel: GameLevel?) = showLifeDialogSimple(pregame, gameLevel)

    /**
     * Opens the jewel shop through showRewardOrNoAds.
     */
    fun showShopDialog(pregame: Boolean) = showRewardOrNoAds(pregame)

    /**
     * Opens the bonus dialog through showRemoveAdsDialog.
     */
    fun showMenuDialog(pregame: Boolean) = showRemoveAdsDialog(pregame)

    fun onMessage(contents: MessageDialog.Contents, message: String) = showMessageDialog(contents, message)

    fun showReward(item: Toaster.PurchasedItem, count: Int) = stopAdsFor(item, count)

    /**
     * The title becomes the cloud description and the message the local one.
     */
    fun showSyncSelector(title: String, message: String, data: CloudGameDataContainer) = showSyncDialog(title, message, data)

    /**
     * Closes the game services sign-in dialog through hideGameServicesDialog; the sync choice
     * dialog is not touched.
     */
    fun dismissSyncDialog() = hideGameServicesDialog()

    /** Closes the dialogs with an event for the host (ResultTask sends 3: back to the level list). */
    fun close(event: Int) = dispatchButton(event)

    /**
     * Same as showLevelDialog; both forward to showPlayDialog.
     */
    fun showGameLevelDialog(gameLevel: GameLevel, pregame: Boolean) = showPlayDialog(gameLevel, pregame)

    /**
     * Uses the info's message, or the default apology when it is null, followed by contents naming
     * 3 items and the jewel amount that the OK handler later grants.
     */
    fun showPendingError(catchInfo: CrashCompensation.Info) {
        enabled = true
        val dialog = crashCompensationDialog
        dialog.jewel = catchInfo.jewel
        val message = catchInfo.message
        val text = message ?: dialog.getString(R.string.app_apologise_message)
        dialog.messageText.setText(text + dialog.getString(R.string.app_apologise_contents, 3, dialog.jewel))
        dialog.messageText.prepare()
        dialog.reset()
        dialog.frame = 0
        ShowEffect.start()
        dialog.show(Position.TOP)
    }

    /**
     * Fills and shows the play dialog for a level; with pregame true, event 9 is sent first.
     */
    fun showPlayDialog(gameLevel: GameLevel, pregame: Boolean) {
        enabled = true
        if (pregame) {
            dispatchButton(9)
        }
        val dialog = playDialog
        dialog.fromGame = pregame
        dialog.gameLevel = gameLevel
        dialog.titleText.setText(gameLevel.title())
        val fit = AbstractDialog.fitScale(dialog.titleText.text, dialog.titleText.textSize, 720.0f)
        dialog.setTextScale(dialog.titleText, fit.coerceAtMost(dialog.maxScale))
        dialog.titleText.prepare()
        val isTutorial = gameLevel.gameMode == GameKind.TUTORIAL
        val locale = Locale.getDefault()
        if (isTutorial) {
            dialog.targetText.setText(dialog.getString(R.string.app_complete_puzzle))
        } else {
            val target = String.format(
                locale, "%s   %s",
                dialog.getString(R.string.app_target),
                StringUtil.formatMinutesSeconds(locale, gameLevel.targetTime)
            )
            dialog.targetText.setText(target)
        }
        dialog.targetText.prepare()
        val bestTimeText = dialog.bestTimeText
        bestTimeText.visible = false
        // The best time shows only for a level already cleared and not a tutorial.
        if (gameLevel.clearState != ClearState.NOT_YET && !isTutorial) {
            val bestTime = String.format(
                locale, "%s   %s",
                dialog.getString(R.string.app_best_time),
                StringUtil.formatMinutesSeconds(locale, gameLevel.bestTime)
            )
            bestTimeText.setText(bestTime)
            dialog.bestTimeText.prepare()
            dialog.bestTimeText.visible = true
        }
        val tutorial = gameLevel.gameMode == GameKind.TUTORIAL
        // A level with saved progress hides Play and shows the work-in-progress button, plus
        // change puzzle for normal levels or explain for tutorials; example: a normal level with
        // progress shows change puzzle and work-in-progress.
        val hasProgress = gameLevel.savedProgress != 0
        dialog.playButton.visible = !hasProgress
        dialog.changePuzzleButton.visible = hasProgress && !tutorial
        dialog.explainButton.visible = hasProgress && tutorial
        dialog.wipButton.visible = hasProgress
        val first = dialog.firstItemButton
        val firstAllowed = gameLevel.firstItemAllowed
        first.unavailable = !firstAllowed
        // Items allowed by the level are locked in tutorials; disallowed items are marked
        // unavailable, and for the third button that means MarkerType.NO_MARKER.
        first.locked = firstAllowed && tutorial
        val second = dialog.secondItemButton
        val secondAllowed = gameLevel.secondItemAllowed
        second.unavailable = !secondAllowed
        second.locked = secondAllowed && tutorial
        val third = dialog.thirdItemButton
        val markerType = gameLevel.markerType
        val noMarker = MarkerType.NO_MARKER
        third.unavailable = markerType == noMarker
        third.locked = markerType != noMarker && tutorial
        val fourth = dialog.fourthItemButton
        val fourthAllowed = gameLevel.fourthItemAllowed
        fourth.unavailable = !fourthAllowed
        fourth.locked = fourthAllowed && tutorial
        dialog.reset()
        dialog.show(Position.LEFT)
    }
}
