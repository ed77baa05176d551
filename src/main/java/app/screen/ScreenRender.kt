/*
 * Builds and wires every layer of the game's render surface and answers ads, billing, consent and
 * cloud-sync callbacks. The constructor creates the screens, builds the dialog layer on a
 * background coroutine meanwhile and waits for it, registers all layers with addScreen, then
 * attaches dispatchers that move between menu, level list, level screen and game with
 * showOnlyScreen and fades. The lock, dim and ads progress layers are skipped by showOnlyScreen
 * and toggled through their own lock methods. Ads run through setScreenLock, runWhenConsentReady
 * and loadInterstitialAds; consent runs through requestConsentInfo, ConsentUpdateSender and
 * ConsentFormCallback.
 */
package app.screen

import valvabex.AdsEventCallbacks
import valvabex.AdsCallback
import ads.AdsConfig
import ads.AdsStateListener
import ads.SecondAdPreloadCheck
import ads.ThirdAdPreloadCheck
import android.app.Activity
import android.graphics.Typeface
import android.view.MotionEvent
import animation.FrameDirection
import app.logging.FirebaseConfig as AppConfig
import app.sprites.Assets
import app.sound.ButtonPushSound
import audio.SoundManager
import app.screen.FontSettings as AppResources
import app.screen.ReviewSettings as ReviewPreferences
import app.sound.VolumeSetting
import app.billing.BillingController
import app.zenvadex.CloudClient
import zenvadex.CloudData
import zenvadex.CloudPreferences
import app.zenvadex.ErrorCallback
import zenvadex.GameServices
import zenvadex.GameServicesHolder
import app.zenvadex.SyncChoice
import cloudsync.CloudSnapshot
import app.cloudsync.ConfigListener
import com.talderix.AnrException
import com.talderix.MyException
import com.talderix.MyFatalException
import com.talderix.easysudoku.core.AnalyticsEvent
import com.talderix.easysudoku.core.ReviewState
import com.talderix.easysudoku.core.Game as ThemeColor
import com.talderix.easysudoku.core.ThemeListener
import com.talderix.easysudoku.splash.SplashScreenActivity
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.Logging as FirebaseLogger
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import config.RemoteSettings
import config.RemoteSettingsFetchCallback
import countdown.AdsCountdownScreen
import ads.countdown.ProgressTracker
import app.crash.CrashCompensation
import app.screen2.DialogScreen
import app.screen2.LockOverlay
import app.screen2.MessageDialog
import app.screen2.Toaster as RewardDialog
import app.screen2.ScreenKind
import timing.FrameTiming as Easing
import app.font.FontPreset
import app.game.GameEffectView
import app.game.AutoPencilmarkAction
import app.game.GameScreen2 as GameScreen
import game.ScreenCallbacks
import app.gamelevel.GameLevelScreen
import app.view.BaseDialog as GlScreen
import app.glview.AbstractScreenRender
import app.glview.restartActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import level.Level2 as LevelNo
import level.LevelScreen
import level.LevelGauge as LevelSprite
import app.locale.AppLanguage
import logging.LogLevel
import app.ui.menu.MenuPanel
import app.ui.BoardCell as NavigateScreen
import ui.overlay.OverlayDialog as BottomNavigation
import ui.overlay.ResourceLabel as NavigationButton
import ui.overlay.VolumeLabel as VolumeButton
import panel.HouseAdPanel
import ui.widget.ClickPanel as ProgressPanel
import ui.widget.TapPanel as PromptPanel
import ui.widget.ScreenPanel as ShopPanel
import game.sudoku.StarRating as ClearState
import app.error2.ErrorReporter
import shop.IabItem
import app.property.ShopProduct
import app.dialog.RectSprite
import app.touch.EventDispatcher
import app.touch.TouchListener
import app.collections.AppUtil
import java.net.URL
import java.text.ParseException
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import analytics.init.FlurryInitTask
import analytics.init.FlurryLog
import app.gamelevel.GameLevel
import level.LevelGauge as LevelSelector
import app.sound.SoundEffect
import com.talderix.firebase.FirebaseIdService
import com.talderix.firebase.Logging
import com.google.ads.consent.ConsentInfoUpdateListener
import game.sudoku.StarRating
import level.LevelGauge
import ui.overlay.VolumeLabel
import app.ui2.ToastUtil as Toaster

/** Application specialized custom screen. */
class ScreenRender(
        activity: Activity,
        language: AppLanguage,
        width: Int,
        height: Int) : AbstractScreenRender(activity), BillingController.PurchaseCallbacks, AdsScreenListener, AdsCallback, AdsEventCallbacks, CloudClient, ErrorCallback, ConfigListener {

    /**
     * Must be assigned before either game services button is tapped and before any sync callback
     * runs, since reading an unassigned lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var _gameServices: GameServices
    /** The game screen, under the name MainActivity uses. */
    val gameController get() = gameScreen
    /**
     * Set by the level screen dispatcher to every tapped GameLevel, before the playable check, so
     * it also holds levels that cannot be played.
     */
    var currentLevel: GameLevel? = null
    /**
     * Countdown job launched by setScreenLock for an ads break; every setScreenLock call cancels
     * it first while it is active, so at most one runs at a time.
     */
    var adsJob: Job? = null
    /**
     * Last form created for a consent request; it is assigned before load() so
     * ConsentFormCallback.onConsentFormLoaded finds it. Null until the first form is requested.
     */
    var consentForm: ConsentForm? = null
    /**
     * One-count latch for the interstitial being loaded, replaced on each loadInterstitialAds call
     * and counted down by onInterstitialAdsFinished.
     */
    var adsLatch: CountDownLatch? = null
    /**
     * System.nanoTime of the latest interstitial request, written by loadInterstitialAds.
     */
    var adsRequestTime: Long = 0L

    /**
     * Assigned before the dialog layer is built in the background, because that builder lambda
     * reads typeface and fontLanguage.
     */
    val typeface: Typeface
    /**
     * ARABIC only for AppLanguage.ar; every other language uses STANDARD.
     */
    val fontLanguage: FontPreset
    /** The screen main content. */
    val gameScreen: GameScreen
    /**
     * Modal spinner layer; both transition methods fade it in over 30 frames and the waiting
     * coroutine hides it once the deferred level is ready.
     */
    val loadingScreen: GlScreen
    val gameLevelScreen: GameLevelScreen
    val levelSelectScreen: LevelScreen
    val syncMenuScreen: MenuPanel
    val navigateScreen: NavigateScreen
    val bottomNavigation: BottomNavigation
    val shopScreen: ShopPanel
    val progressScreen: ProgressPanel
    val promptScreen: PromptPanel
    /**
     * Shown and hidden by cloudLoadScreenLock while cloud data loads.
     */
    val lockScreen: GlScreen
    /**
     * Shown and hidden by setLocalReflectingLock while loaded cloud data is reapplied to the
     * visible screen.
     */
    val lockScreen2: GlScreen
    /**
     * Shown and hidden by setScreenDim.
     */
    val dimmingScreen: GlScreen
    /**
     * Ads wait layer; setScreenLock restyles its overlay, hides its tracker and bar, and sets its
     * visibility.
     */
    val adsProgressScreen: GlScreen
    val overlayScreen: AdsCountdownScreen
    /**
     * Not touchable; when showOnlyScreen targets it, the dialog layer keeps whatever visibility it
     * had.
     */
    val houseAdScreen: HouseAdPanel
    /** Dialog alert message and so on. */
    val dialogScreen: DialogScreen
    /**
     * Assigned last in init, from overlayScreen.adsLoaded.
     */
    val adsStateSignal: () -> Deferred<Boolean>

    /**
     * Order matters here: typeface and fontLanguage must exist before the background dialog build
     * starts, and the dialog must be awaited before any listener, wiring or theme code touches
     * dialogScreen.
     */
    init {
        val startTime = System.nanoTime()
        // Dropping the cached instance makes getInstance build a fresh one bound to this activity.
        RemoteSettings.instance = null
        val remoteSettings = RemoteSettings.getInstance(activity)
        if (App.instance().settings().remoteFetchEnabled) {
            // 604800 seconds = one week
            remoteSettings.fetcher.fetch(activity, 604800L, RemoteSettingsFetchCallback(remoteSettings, activity))
        }
        typeface = AppResources.getTypeface(activity, "NotoSans-Regular.ttf")
        fontLanguage = if (language == AppLanguage.ar) FontPreset.ARABIC else FontPreset.STANDARD
        // One bar cell per navigation button, five across: a width of 1080 gives barHeight 216.
        val barHeight = width / 5
        logInfo("screen:" + width + "/" + height + " barH:" + barHeight)
        val dialogScreenDeferred = CoroutineScope(Dispatchers.Default).async(block = dialogScreenBuildAsync(activity, language, width, height, barHeight))
        val asyncStarted = System.nanoTime()

        // bottom navigation buttons
        val sideSpace = (width - barHeight * 5) / 10.0f
        // sideSpace spreads the remainder of the integer division over ten gaps, two per button;
        // for width 1080 the remainder is 0, so sideSpace is 0.
        val barSize = barHeight.toFloat()
        val halfBar = barSize / 2.0f
        // Each button is centered in its cell: for width 1080, backX = 0 + 108 = 108 and buttonY =
        // 108 * 1.2 = 129.6.
        val backX = sideSpace + halfBar
        val buttonY = halfBar * 1.2f
        // Right-to-left languages get the mirrored back icon.
        val backIcon = if (language.localeInfo.isRtl) Assets.icons.backIconRtl else Assets.icons.backIcon
        val backButton = NavigationButton(activity, width, height, backX, buttonY, barHeight, typeface, R.string.app_back, *arrayOf(backIcon))
        backButton.scaleIcon(0.64f)
        backButton.anchorTo(FrameDirection.BOTTOM)
        // Distance between button centers: 2 * 0 + 216 = 216 for width 1080, which puts the five
        // centers at 108, 324, 540, 756 and 972.
        val buttonStep = 2 * sideSpace + barSize
        val shareX = backX + buttonStep
        val shareButton = NavigationButton(activity, width, height, shareX, buttonY, barHeight, typeface, R.string.app_share, *arrayOf(Assets.icons.shareIcon))
        shareButton.scaleIcon(0.64f)
        shareButton.anchorTo(FrameDirection.BOTTOM)
        val adsX = shareX + buttonStep
        // Starts with the HIGH icon; onLazyLoadFinished calls the ads updater, which switches to
        // ZERO while ads are muted.
        val adsButton = VolumeButton(activity, width, height, adsX, buttonY, barHeight, typeface, R.string.app_ads, VolumeSetting.HIGH)
        adsButton.scaleIcon(0.64f)
        adsButton.anchorTo(FrameDirection.BOTTOM)
        val soundX = adsX + buttonStep
        val soundButton = VolumeButton(activity, width, height, soundX, buttonY, barHeight, typeface, R.string.app_sound, SoundManager.seVolume)
        soundButton.scaleIcon(0.64f)
        soundButton.anchorTo(FrameDirection.BOTTOM)
        val settingButton = NavigationButton(activity, width, height, soundX + buttonStep, buttonY, barHeight, typeface, R.string.app_setting_title, *arrayOf(Assets.icons.settingIcon))
        settingButton.scaleIcon(0.64f)
        settingButton.anchorTo(FrameDirection.BOTTOM)
        // Both updaters are stored on dialogScreen and called from onLazyLoadFinished; the sound
        // one also runs on every sound button tap.
        val adsVolumeIconUpdater = VolumeOnAction(adsButton)
        val seVolumeIconUpdater = VolumeOffAction(soundButton)
        // Handed to GameScreen as varargs in back, share, ads, sound, setting order.
        val navigationButtons = arrayOf<NavigationButton>(backButton, shareButton, adsButton, soundButton, settingButton)

        gameScreen = GameScreen(activity, typeface, fontLanguage, language, width, height, barHeight, *navigationButtons)
        gameScreen.isTouchable = true
        gameScreen.visible = false
        // Lets the game engine reach this render's ads callbacks.
        gameScreen.controller._onLoadAds = this
        val gameScreenMade = System.nanoTime()

        loadingScreen = GlScreen(activity)
        val loadingOverlay = LockOverlay(activity, width, height)
        loadingOverlay.applyStyle(LockOverlay.Style.A_CLOCKWISE)
        loadingOverlay.visible = true
        loadingOverlay.arc.setColor(0xFF7E28)
        // Spinner radius is 10% of the width, 108 for width 1080; the ads progress overlay reuses
        // it.
        val overlayRadius = 0.1f * width
        loadingOverlay.radius = overlayRadius
        loadingScreen.addChild(loadingOverlay)
        loadingScreen.isTouchable = true
        loadingScreen.visible = false
        loadingScreen.isModal = true
        val loadingScreenMade = System.nanoTime()

        gameLevelScreen = GameLevelScreen(activity, width, height, barSize)
        gameLevelScreen.isTouchable = true
        gameLevelScreen.visible = false
        val gameLevelScreenMade = System.nanoTime()

        levelSelectScreen = LevelScreen(activity, typeface, width, height, barSize)
        levelSelectScreen.isTouchable = true
        levelSelectScreen.visible = false
        val levelScreenMade = System.nanoTime()

        syncMenuScreen = MenuPanel(activity, typeface, fontLanguage, language, width, height, barHeight)
        syncMenuScreen.isTouchable = true
        syncMenuScreen.visible = false
        val openingScreenMade = System.nanoTime()

        navigateScreen = NavigateScreen(activity, typeface, fontLanguage, language, width, height, barHeight)
        navigateScreen.isTouchable = true
        navigateScreen.visible = false
        val shopScreenMade = System.nanoTime()

        // The footer receives the same five buttons and the header screen it works with.
        bottomNavigation = BottomNavigation(activity, backButton, shareButton, adsButton, soundButton, settingButton, width, height, barHeight, navigateScreen)
        bottomNavigation.isTouchable = true
        bottomNavigation.visible = false
        val navigateScreenMade = System.nanoTime()

        // The three panels start hidden and are opened and closed only by the game screen
        // dispatcher below.
        shopScreen = ShopPanel(activity, width, height, gameScreen)
        shopScreen.isTouchable = true
        shopScreen.changeVisibility(false)
        progressScreen = ProgressPanel(activity, width, height, gameScreen)
        progressScreen.isTouchable = true
        progressScreen.changeVisibility(false)
        promptScreen = PromptPanel(activity, width, height, gameScreen)
        promptScreen.isTouchable = true
        promptScreen.changeVisibility(false)

        // lockScreen, lockScreen2 and dimmingScreen each hold one full-screen overlay in its own
        // style and start hidden.
        lockScreen = GlScreen(activity)
        val lockOverlay = LockOverlay(activity, width, height)
        lockOverlay.applyStyle(LockOverlay.Style.A_DIM_COUNTER_CLOCKWISE)
        lockOverlay.visible = true
        lockScreen.addChild(lockOverlay)
        lockScreen.isTouchable = true
        lockScreen.visible = false

        lockScreen2 = GlScreen(activity)
        val lockOverlay2 = LockOverlay(activity, width, height)
        lockOverlay2.applyStyle(LockOverlay.Style.A_DIM_CLOCKWISE)
        lockOverlay2.visible = true
        lockScreen2.addChild(lockOverlay2)
        lockScreen2.isTouchable = true
        lockScreen2.visible = false

        dimmingScreen = GlScreen(activity)
        val dimmingOverlay = LockOverlay(activity, width, height)
        dimmingOverlay.applyStyle(LockOverlay.Style.B_DIM_CLOCKWISE)
        dimmingOverlay.visible = true
        dimmingScreen.addChild(dimmingOverlay)
        dimmingScreen.isTouchable = true
        dimmingScreen.visible = false

        adsProgressScreen = GlScreen(activity)
        val bar = RectSprite(
                activity,
                0.0f, height.toFloat(), width.toFloat(),
                0.0f, 0.0f, 0.0f, 0.0f,
                0.7f)
        val adsProgressOverlay = LockOverlay(activity, width, height)
        adsProgressOverlay.visible = true
        adsProgressOverlay.radius = overlayRadius
        adsProgressOverlay.state.alpha = 0.8f
        val tracker = ProgressTracker(activity, typeface, width, height)
        // Children are added as bar, overlay, tracker; setScreenLock looks each one up again by
        // its class with findChild.
        adsProgressScreen.addChild(bar)
        adsProgressScreen.addChild(adsProgressOverlay)
        adsProgressScreen.addChild(tracker)
        adsProgressScreen.isTouchable = true
        adsProgressScreen.visible = false

        overlayScreen = AdsCountdownScreen(activity, typeface, fontLanguage, language, width, height)
        overlayScreen.isTouchable = true
        overlayScreen.visible = false

        // The one layer created visible; onLazyLoadFinished shows it alone and opens it.
        houseAdScreen = HouseAdPanel(activity, width, height)
        houseAdScreen.isTouchable = false
        houseAdScreen.changeVisibility(true)
        val progressScreensMade = System.nanoTime()

        // Blocks this thread until the background build finishes; an exception thrown by the
        // builder is rethrown here by await.
        dialogScreen = runBlocking(block = awaitDialogScreen(dialogScreenDeferred))
        val dialogScreenAwaited = System.nanoTime()
        dialogScreen.isTouchable = true
        dialogScreen.visible = false
        // The game engine serves both as the control listener and the engine control of the
        // dialogs.
        val gameEngine = gameScreen.controller
        val screenCallbacks = ScreenCallbacks(gameScreen)
        dialogScreen._onESCAutoPencilmarkConfirmListener = AutoPencilmarkAction(gameScreen)
        dialogScreen._onControlGameEngineListener = gameEngine
        dialogScreen._gameEngineControl = gameEngine
        dialogScreen._onControlGameListener = screenCallbacks
        dialogScreen._onAdsListener = this
        dialogScreen.updateNavigationAdsVolumeButtonIcon = adsVolumeIconUpdater
        dialogScreen.updateNavigationSeVolumeButtonIcon = seVolumeIconUpdater
        dialogScreen.syncDialog._onSyncCloudUserListener = this
        dialogScreen.syncConfirmDialog._onSyncCloudUserListener = this
        gameScreen.effectParts._onGameEndListener = gameScreen
        gameScreen.invokeDialogListener = dialogScreen

        // gl layer
        addScreen(gameScreen)
        addScreen(loadingScreen)
        addScreen(gameLevelScreen)
        addScreen(levelSelectScreen)
        addScreen(syncMenuScreen)
        addScreen(navigateScreen)
        addScreen(bottomNavigation)
        addScreen(dialogScreen)
        addScreen(shopScreen)
        addScreen(progressScreen)
        addScreen(promptScreen)
        addScreen(lockScreen)
        addScreen(lockScreen2)
        addScreen(dimmingScreen)
        addScreen(adsProgressScreen)
        addScreen(overlayScreen)
        addScreen(houseAdScreen)

        // Codes 1 to 6 drive the shop, progress and prompt panels; code 7 returns to play with the
        // header and footer brought back.
        gameScreen.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, code: Int) {
                when (code) {
                    // odd: the set-up the game screen waited for is done, so the waiting panel
                    // closes and hands the game screen its next step; even: the set-up still runs
                    1 -> { shopScreen.close(); shopScreen.onAction() }
                    2 -> shopScreen.open()
                    3 -> { progressScreen.close(); progressScreen.onAction() }
                    4 -> progressScreen.open()
                    5 -> { promptScreen.close(); promptScreen.onAction() }
                    6 -> promptScreen.open()
                    // Over the level screen, the game screen is shown beneath it while the level
                    // screen fades out; otherwise the game screen is shown alone. fullHide is
                    // cleared on both bars before their fadeOut.
                    7 -> {
                        if (gameLevelScreen.visible) {
                            showOnlyScreen(gameLevelScreen)
                            gameLevelScreen.fadeOut()
                            gameScreen.visible = true
                        } else {
                            showOnlyScreen(gameScreen)
                        }
                        navigateScreen.fullHide = false
                        navigateScreen.fadeOut()
                        bottomNavigation.fullHide = false
                        bottomNavigation.fadeOut()
                    }
                }
            }
        }

        // Taps on anything other than a GameLevel are ignored.
        gameLevelScreen.sound = ButtonPushSound
        gameLevelScreen.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, code: Int) {
                if (parts is GameLevel) {
                    currentLevel = parts
                    if (parts.isPlayable()) {
                        // With at least one jewel the level dialog opens, with none the start
                        // dialog; both paths hide the footer first.
                        if (App.instance().userProperty().wallet().jewels > 0) {
                            bottomNavigation.fullHide = true
                            bottomNavigation.fadeOut()
                            dialogScreen.showLevelDialog(parts, false)
                        } else {
                            bottomNavigation.fullHide = true
                            bottomNavigation.fadeOut()
                            dialogScreen.showStartDialog(false, parts)
                        }
                    }
                }
            }
        }

        levelSelectScreen.sound = ButtonPushSound
        levelSelectScreen.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, code: Int) {
                // Runs for every tap, before the house ad and level checks.
                showOnlyScreen(levelSelectScreen)
                if (parts is LevelSprite) {
                    val levelNo = parts.levelNo
                    // The house ad entry opens its dialog instead of loading a level.
                    if (levelNo == LevelNo.HOUSE_AD) {
                        dialogScreen.visible = true
                        dialogScreen.houseAdDialog.showDialog(ScreenKind.LevelScreen)
                    } else {
                        // an unfinished level asks for confirmation first
                        if (!App.instance().tutorialRecord().isCompleted(levelNo) && levelNo != LevelNo.TUTORIAL) {
                            val confirmDialog = dialogScreen.tutorialSkipDialog
                            // With reminders on, the confirm dialog takes over: MiscTask and
                            // ResultTask carry the level number, the four buttons are reset, and
                            // the method returns without loading the level.
                            if (confirmDialog.remindEnabled) {
                                val onConfirm = MiscTask(this@ScreenRender, levelNo)
                                val onCancel = ResultTask(this@ScreenRender, levelNo)
                                dialogScreen.visible = true
                                confirmDialog.tutorialTask = onConfirm
                                confirmDialog.skipTask = onCancel
                                confirmDialog.nextButton.reset()
                                confirmDialog.skipButton.reset()
                                confirmDialog.tutorialButton.reset()
                                confirmDialog.closeButton.reset()
                                confirmDialog.slideIn(FrameDirection.TOP)
                                return
                            }
                        }
                        // Loading starts before the fades so that transitionToGameLevel can await
                        // it.
                        val deferredLevel = gameLevelScreen.loadLevel(levelNo, typeface, fontLanguage)
                        levelSelectScreen.fadeOut()
                        navigateScreen.fullHide = true
                        navigateScreen.fadeOut()
                        bottomNavigation.fullHide = true
                        bottomNavigation.fadeOut()
                        transitionToGameLevel(true, deferredLevel, null)
                        // Analytics label: an unfinished non-tutorial level (reached only when
                        // reminders are off) gives TerminatedConfirmation, and a completed level
                        // gives TutorialCompleted. An unfinished tutorial level gives null and
                        // sends no event.
                        val afterState = if (!App.instance().tutorialRecord().isCompleted(levelNo) && levelNo != LevelNo.TUTORIAL) {
                            "TerminatedConfirmation"
                        } else if (App.instance().tutorialRecord().isCompleted(levelNo)) {
                            "TutorialCompleted"
                        } else {
                            null
                        }
                        if (afterState != null) {
                            reportLevelEvent(levelNo, afterState, null)
                        }
                    }
                }
            }
        }

        syncMenuScreen.sound = ButtonPushSound
        syncMenuScreen.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, code: Int) {
                val menu = syncMenuScreen
                // The start button opens the level list and then records daily retention.
                if (parts === menu.startButton) {
                    showOnlyScreen(menu)
                    val deferredLevel = levelSelectScreen.loadSelectedLevel()
                    syncMenuScreen.fadeOut()
                    navigateScreen.fullHide = true
                    navigateScreen.fadeOut()
                    bottomNavigation.fullHide = true
                    bottomNavigation.fadeOut()
                    transitionToLevelList(true, deferredLevel, null)

                    // daily retention
                    val retentionScreen = syncMenuScreen
                    // Retention state lives in the FontSettings preferences: the last play time as
                    // a long, and the streak under PrK1_I.
                    val now = System.currentTimeMillis()
                    val lastPlayTime = AppResources.getPreferences(retentionScreen.context).getLong("", 0L)
                    val preferences = AppResources.getPreferences(retentionScreen.context)
                    // the days played in a row: the count the review prompt reads (PrK1_I, at least 3)
                    var playingDays = preferences.getInt("PrK1_I", 0)
                    // Stays 0 when the play falls on the same day or the date math throws
                    // ParseException.
                    var blankDays = 0
                    try {
                        val daysBetween = AppUtil.daysBetween(now, lastPlayTime)
                        // Nothing is stored when daysBetween is 0 or less, so only the first start
                        // of each day counts.
                        if (daysBetween > 0L) {
                            if (daysBetween == 1L) {
                                playingDays++
                                blankDays = 0
                            } else {
                                // Example: a last play three days ago gives daysBetween 3,
                                // blankDays 2 and a streak of 0. With no saved time (0), blankDays
                                // becomes -1.
                                blankDays = if (lastPlayTime != 0L) daysBetween.toInt() - 1 else -1
                                playingDays = 0
                            }
                            // The time and streak are written only when the day changed.
                            AppResources.getPreferences(retentionScreen.context).putLong("", now)
                            AppResources.getPreferences(retentionScreen.context).putInt("PrK1_I", playingDays)
                        }
                    } catch (e: ParseException) {
                        // keep the values read so far
                    }
                    // Bucket for analytics; a streak of 7 falls in 6~10. Each range starts at 0,
                    // but earlier branches have already taken the smaller values.
                    val playingDaysGroup = when {
                        playingDays == 0 -> "0"
                        playingDays in 0..5 -> "1~5"
                        playingDays in 0..10 -> "6~10"
                        playingDays in 0..20 -> "11~21"
                        playingDays in 0..30 -> "21~30"
                        else -> "31~"
                    }
                    val map = LinkedHashMap<String, String>()
                    map["ContinuousPlayingDays"] = playingDays.toString()
                    map["ContinuousPlayingDaysGroup"] = playingDaysGroup
                    map["BlankDays"] = blankDays.toString()
                    val context = retentionScreen.context
                    val reviewPreferences = ReviewPreferences.get(context)
                    var reviewState = ReviewState.NOT_YET
                    // The review state is read from the review store under RevA, defaulting to
                    // notYet; a key matching no ReviewState is reported and NOT_YET is kept.
                    val savedReview = reviewPreferences.getString("RevA", "notYet")
                    if (savedReview != null) {
                        val found = ReviewState.values().firstOrNull { it.key == savedReview }
                        if (found == null) {
                            FirebaseLogger.report(MyException("Review getFrom CANT find. " + savedReview))
                        } else {
                            reviewState = found
                        }
                    }
                    map["Reviewed"] = reviewState.name
                    AnalyticsEvent.APP_Retention.log(map)
                } else if (parts === menu.removeAdsButton) {
                    bottomNavigation.fullHide = true
                    bottomNavigation.fadeOut()
                    dialogScreen.visible = true
                    val removeAdsDialog = dialogScreen.removeAdsDialog
                    removeAdsDialog.reset()
                    removeAdsDialog.slideIn(FrameDirection.TOP)
                } else if (parts === menu.gameServicesButton) {
                    // Requires _gameServices to be assigned.
                    _gameServices.showGameServices()
                } else if (parts === menu.shopButton) {
                    bottomNavigation.fullHide = true
                    bottomNavigation.fadeOut()
                    // The dialog is told whether the menu is currently visible.
                    dialogScreen.showMenuDialog(syncMenuScreen.visible)
                }
            }
        }

        navigateScreen.sound = ButtonPushSound
        navigateScreen.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, code: Int) {
                val navigate = navigateScreen
                if (parts === navigate.playButton) {
                    bottomNavigation.fullHide = true
                    bottomNavigation.fadeOut()
                    // With a null level, the start dialog opens without a preselected level.
                    dialogScreen.showStartDialog(syncMenuScreen.visible, null)
                } else if (parts === navigate.gameServicesButton) {
                    _gameServices.showGameServices()
                } else if (parts === navigate.shopButton) {
                    bottomNavigation.fullHide = true
                    bottomNavigation.fadeOut()
                    dialogScreen.showShopDialog(syncMenuScreen.visible)
                }
            }
        }

        dialogScreen.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, code: Int) {
                // Only events sent by the dialog layer itself are handled.
                if (parts !== dialogScreen) return
                when (code) {
                    // Code 1: from the game screen, its level is handed to the level screen, which
                    // fades in; otherwise the level screen is simply shown. The header and footer
                    // fade in either way.
                    1 -> {
                        if (gameScreen.visible) {
                            showOnlyScreen(gameScreen)
                            val gameLevel = gameScreen.currentGameLevel()
                            gameLevelScreen.setGameLevel(gameLevel)
                            gameScreen.visible = false
                            gameLevelScreen.fadeIn()
                        } else {
                            showOnlyScreen(gameLevelScreen)
                        }
                        navigateScreen.fadeIn()
                        bottomNavigation.fadeIn()
                    }
                    // Code 2 always leaves the game screen for the level screen of its current
                    // level.
                    2 -> {
                        showOnlyScreen(gameScreen)
                        val gameLevel = gameScreen.currentGameLevel()
                        gameLevelScreen.setGameLevel(gameLevel)
                        gameScreen.visible = false
                        gameLevelScreen.fadeIn()
                        navigateScreen.fadeIn()
                        bottomNavigation.fadeIn()
                    }
                    // Code 3 returns to the level list; the game level is read before the game
                    // screen is hidden.
                    3 -> {
                        val gameLevel = gameScreen.currentGameLevel()
                        showOnlyScreen(gameScreen)
                        val deferredLevel = levelSelectScreen.loadSelectedLevel()
                        gameScreen.visible = false
                        navigateScreen.fullHide = true
                        navigateScreen.fadeOut()
                        bottomNavigation.fullHide = true
                        bottomNavigation.fadeOut()
                        var hasNotYetLevel = false
                        // Only the tutorial checks for uncleared levels; for any other level,
                        // hasNotYetLevel stays false.
                        if (gameLevel.levelNo == LevelNo.TUTORIAL) {
                            hasNotYetLevel = gameLevelScreen.levels.any { it.clearState == ClearState.NOT_YET }
                        }
                        var callback: Runnable? = null
                        // DeferredTask runs after the list loads only on the last stage, for
                        // example on a non-tutorial level whose stage equals clearLevel.maxStage.
                        if (!hasNotYetLevel && gameLevel.stage == gameLevel.clearLevel.maxStage) {
                            callback = DeferredTask(gameLevel, activity, this@ScreenRender)
                        }
                        transitionToLevelList(true, deferredLevel, callback)
                    }
                    4 -> {
                        // event 4: the setting dialog has just flipped the timer (shown / hidden)
                        val autoPencilMarks = dialogScreen.settingDialog.timerInvisible
                        // Copies the setting dialog's timerInvisible flag into the header's
                        // autoPencilmarkEnabled and stores it under PrK1_B in the FontSettings
                        // preferences.
                        val settings = gameScreen.header
                        settings.autoPencilmarkEnabled = autoPencilMarks
                        AppResources.getPreferences(settings.context).putBoolean("PrK1_B", autoPencilMarks)
                    }
                    // event 5: the setting dialog has just flipped the display (power saving) toggle
                    5 -> setAutoPencilMarks(dialogScreen.settingDialog.displayToggle)
                    // Code 6 restarts into SplashScreenActivity from a background coroutine.
                    6 -> CoroutineScope(Dispatchers.Default).launch {
                        restartActivity(this@ScreenRender, SplashScreenActivity::class.java)
                    }
                    // Code 7 sends the task to the back; if that throws, the activity is finished
                    // and the error is reported.
                    7 -> try {
                        this@ScreenRender.activity.moveTaskToBack(true)
                    } catch (e: Exception) {
                        AbstractScreenRender.log("" + e)
                        try {
                            this@ScreenRender.activity.finish()
                            AbstractScreenRender.log("")
                            ErrorReporter.handler?.report(e)
                        } catch (e2: Exception) {
                            ErrorReporter.handler?.report(e2)
                        }
                    }
                    // Code 8: over the menu, level list or level screen, the header and footer
                    // fade back in, compact everywhere except the menu. Over the game screen both
                    // are hidden and a fatal report is filed.
                    8 -> {
                        val menuVisible = syncMenuScreen.visible
                        if (menuVisible || levelSelectScreen.visible || gameLevelScreen.visible) {
                            navigateScreen.compact = !menuVisible
                            navigateScreen.fadeIn()
                            bottomNavigation.fadeIn()
                        }
                        if (gameScreen.visible) {
                            FirebaseLogger.report(MyFatalException("onScreenChange DIALOG_END gameScreen is visible"))
                            navigateScreen.visible = false
                            bottomNavigation.visible = false
                        }
                    }
                    // Code 9 fades the header in, which is expected only over the game screen.
                    9 -> {
                        navigateScreen.fadeIn()
                        if (!gameScreen.visible) {
                            FirebaseLogger.report(MyFatalException("onScreenChange SHOW_SHOP_SCREEN_ON_GAME_SCREEN gameScreen is NOT visible"))
                        }
                    }
                    // Code 10 hides the header while an active game is visible.
                    10 -> {
                        if (gameScreen.visible && gameScreen.isActive()) {
                            navigateScreen.fullHide = true
                            navigateScreen.fadeOut()
                        }
                    }
                    // Code 11 locks the screen and asks for consent with the form forced;
                    // ScreenTask 3 is the follow-up step.
                    11 -> {
                        logInfo("requestConsentInfoUpdate screen lock")
                        setScreenLock(true, false, null)
                        requestConsentInfo(ScreenTask(this@ScreenRender, 3), true)
                    }
                }
            }
        }

        // One back handler for both the footer and the back button, checked in the order menu,
        // level list, level screen, game screen.
        val backListener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, code: Int) {
                if (syncMenuScreen.visible) {
                    dialogScreen.visible = true
                    val exitDialog = dialogScreen.exitDialog
                    val wideLayout = RemoteSettings.getInstance(exitDialog.context).isWideLayout
                    // Wide layout: dialog 1410, message width 700 * scale, review button enabled;
                    // otherwise 1200, 1120 * scale and the review button disabled.
                    exitDialog.dialogWidth = if (wideLayout) 1410.0f else 1200.0f
                    exitDialog.reviewButton.enabled = wideLayout
                    exitDialog.message.maxWidth = (if (wideLayout) 700.0f else 1120.0f) * exitDialog.scale
                    exitDialog.message.layout()
                    exitDialog.reset()
                    exitDialog.state.alpha = 1.0f
                    exitDialog.slideIn(FrameDirection.BOTTOM)
                    navigateScreen.fullHide = true
                    bottomNavigation.fullHide = true
                    navigateScreen.fadeOut()
                    bottomNavigation.fadeOut()
                } else if (levelSelectScreen.visible) {
                    // Goes from the level list back to the menu, with the header expanded.
                    showOnlyScreen(levelSelectScreen)
                    levelSelectScreen.fadeOut()
                    syncMenuScreen.fadeIn()
                    navigateScreen.compact = false
                    navigateScreen.fadeOut()
                    bottomNavigation.fadeOut()
                } else if (gameLevelScreen.visible) {
                    // Goes from a level screen back to the level list, loading the selected level
                    // first.
                    showOnlyScreen(gameLevelScreen)
                    val deferredLevel = levelSelectScreen.loadSelectedLevel()
                    gameLevelScreen.fadeOut()
                    navigateScreen.fullHide = true
                    navigateScreen.fadeOut()
                    bottomNavigation.fullHide = true
                    bottomNavigation.fadeOut()
                    transitionToLevelList(true, deferredLevel, null)
                } else if (gameScreen.visible) {
                    // The game screen handles back by itself.
                    gameScreen.onBackPressed()
                }
            }
        }
        // The footer's general listener is cleared, so only its back listener acts.
        bottomNavigation.backListener = backListener
        bottomNavigation.listener = null
        backButton.frame.button.sound = ButtonPushSound
        backButton.frame.button.listener = backListener

        shareButton.frame.button.sound = ButtonPushSound
        shareButton.frame.button.listener = ShareAppListener(activity)

        adsButton.frame.button.sound = ButtonPushSound
        // In a game, pauseGameState decides whether the ads dialog opens; elsewhere both bars are
        // hidden and the dialog always opens.
        adsButton.frame.button.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, code: Int) {
                val isBottomVisible: Boolean
                if (gameScreen.visible) {
                    isBottomVisible = gameScreen.pauseGameState()
                } else {
                    navigateScreen.fullHide = true
                    bottomNavigation.fullHide = true
                    navigateScreen.fadeOut()
                    bottomNavigation.fadeOut()
                    isBottomVisible = true
                }
                if (isBottomVisible) {
                    dialogScreen.visible = true
                    val adsDialog = dialogScreen.adsDialog
                    adsDialog.reset()
                    adsDialog.slideIn(FrameDirection.BOTTOM)
                }
            }
        }

        soundButton.frame.button.sound = ButtonPushSound
        soundButton.frame.button.listener = DialogPartsListener(seVolumeIconUpdater)

        settingButton.frame.button.sound = ButtonPushSound
        // Same pattern as the ads button, but it opens the setting dialog with the game
        // visibility, the header's auto pencil mark flag and screenMode.
        settingButton.frame.button.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, code: Int) {
                var isBottomVisible = true
                if (gameScreen.visible) {
                    isBottomVisible = gameScreen.pauseGameState()
                } else {
                    navigateScreen.fullHide = true
                    bottomNavigation.fullHide = true
                    navigateScreen.fadeOut()
                    bottomNavigation.fadeOut()
                }
                if (isBottomVisible) {
                    dialogScreen.showSettingDialog(gameScreen.visible, gameScreen.header.autoPencilmarkEnabled, screenMode)
                }
            }
        }

        val applicationContext = activity.applicationContext
        // Applies a theme's colors to the clear color, menu, header, footer, every listed dialog,
        // the game parts and the five buttons, then stores the theme ordinal.
        val themeListener = object : ThemeListener {
            override fun onThemeChanged(themeColor: ThemeColor) {
                this@ScreenRender.clearColor.setColor(themeColor.backgroundColor)
                val menu = syncMenuScreen
                val menuColor = themeColor.menuColor
                menu.removeAdsButton.tint.setColor(menuColor)
                menu.gameServicesButton.tint.setColor(menuColor)
                menu.shopButton.tint.setColor(menuColor)
                navigateScreen.background.tint.setColor(themeColor.backgroundColor)
                val navigate = navigateScreen
                val navigateColor = themeColor.buttonColor
                navigate.playButton.tint.setColor(navigateColor)
                navigate.gameServicesButton.tint.setColor(navigateColor)
                navigate.shopButton.tint.setColor(navigateColor)
                bottomNavigation.background.tint.setColor(themeColor.backgroundColor)
                val dialog = dialogScreen
                val dialogColor = themeColor.backgroundColor
                dialog.syncConfirmDialog.setThemeColor(dialogColor)
                dialog.messageDialog.setThemeColor(dialogColor)
                dialog.purchaseSuccessDialog.setThemeColor(dialogColor)
                dialog.adsVolumeDialog.setThemeColor(dialogColor)
                dialog.pauseDialog.setThemeColor(dialogColor)
                dialog.requestUpdateDialog.setThemeColor(dialogColor)
                dialog.syncDialog.setThemeColor(dialogColor)
                dialog.crashCompensationDialog.setThemeColor(dialogColor)
                dialog.clearedDialog.setThemeColor(dialogColor)
                dialog.playDialog.setThemeColor(dialogColor)
                dialog.settingDialog.setThemeColor(dialogColor)
                dialog.shopDialog.setThemeColor(dialogColor)
                dialog.loginBonusDialog.setThemeColor(dialogColor)
                dialog.shopItemDialog.setThemeColor(dialogColor)
                dialog.gameStartDialog.setThemeColor(dialogColor)
                dialog.reviewDialog.setThemeColor(dialogColor)
                dialog.reviewBumperDialog.setThemeColor(dialogColor)
                dialog.optionDialog.setThemeColor(dialogColor)
                dialog.languageDialog.setThemeColor(dialogColor)
                dialog.lifeDialog.setThemeColor(dialogColor)
                dialog.stopAdsDialog.setThemeColor(dialogColor)
                dialog.mistakeCheckDialog.setThemeColor(dialogColor)
                dialog.gameServicesDialog.setThemeColor(dialogColor)
                dialog.autoRemoveCheckDialog.setThemeColor(dialogColor)
                dialog.autoPencilmarkDialog.setThemeColor(dialogColor)
                dialog.noticeDialog.setThemeColor(dialogColor)
                dialog.tutorialDialog.setThemeColor(dialogColor)
                dialog.adsWithoutContinueDialog.setThemeColor(dialogColor)
                dialog.quitDialog.setThemeColor(dialogColor)
                dialog.dialogLauncher.setThemeColor(dialogColor)
                gameScreen.setPartsColor(themeColor.menuColor)
                backButton.tint.setColor(themeColor.buttonColor)
                shareButton.tint.setColor(themeColor.buttonColor)
                adsButton.tint.setColor(themeColor.buttonColor)
                soundButton.tint.setColor(themeColor.buttonColor)
                settingButton.tint.setColor(themeColor.buttonColor)
                // The ordinal is written on every call, including the first call made from init.
                AppResources.getPreferences(activity.applicationContext).putInt("", themeColor.ordinal)
            }
        }
        // Restores the saved theme; an out-of-range ordinal throws, and BEIGE is used with a
        // report.
        try {
            val themeOrdinal = AppResources.getPreferences(applicationContext).getInt("", 0)
            ThemeColor.setCurrent(ThemeColor.values()[themeOrdinal])
        } catch (e: Exception) {
            ThemeColor.setCurrent(ThemeColor.BEIGE)
            FirebaseLogger.report(e)
        }
        // The listener is set and then called once, so the starting colors match the saved theme.
        ThemeColor.listener = themeListener
        themeListener.onThemeChanged(ThemeColor.current)

        val endTime = System.nanoTime()
        // Each stage time is a nanoTime difference divided by 1000000, giving whole milliseconds.
        val elapsedLog = " asynchronousStart:" + (asyncStarted - startTime) / 1000000L +
                "ms makeGameScreen:" + (gameScreenMade - asyncStarted) / 1000000L +
                "ms makeLoadingScreenForGameLevel:" + (loadingScreenMade - gameScreenMade) / 1000000L +
                "ms makeGameLevelScreen:" + (gameLevelScreenMade - loadingScreenMade) / 1000000L +
                "ms makeLevelScreen:" + (levelScreenMade - gameLevelScreenMade) / 1000000L +
                "ms makeOpeningScreen:" + (openingScreenMade - levelScreenMade) / 1000000L +
                "ms makeShopScreen:" + (shopScreenMade - openingScreenMade) / 1000000L +
                "ms makeNavigateScreen:" + (navigateScreenMade - shopScreenMade) / 1000000L +
                "ms makeProgressScreens:" + (progressScreensMade - navigateScreenMade) / 1000000L +
                "ms dialogScreenAwait:" + (dialogScreenAwaited - progressScreensMade) / 1000000L +
                "ms addGlScreen:" + (endTime - dialogScreenAwaited) / 1000000L + ""
        logInfo("constructor END:" + (endTime - startTime) / 1000000L + "" + elapsedLog)
        adsStateSignal = overlayScreen.adsLoaded
    }

    /**
     * False while no form has been created yet.
     */
    val isConsentFormShowing: Boolean
        get() {
            val form = consentForm
            return if (form == null) false else form.isShowing
        }

    fun logError(message: String) {
        FirebaseLogger.log(LogLevel.ERROR, "ScreenRender", message)
    }

    /**
     * Builds a consent form for the privacy URL string resource, with a ConsentFormCallback that
     * runs runnable when it finishes. The form is not stored here; callers assign consentForm
     * before calling load.
     */
    fun createConsentForm(runnable: Runnable): ConsentForm {
        // URL throws MalformedURLException if the resource text is not a valid URL.
        val url = URL(getString(R.string.app_privacy_url))
        val builder = ConsentForm.Builder(activity, url)
        builder.withListener(ConsentFormCallback(this, url, runnable))
        builder.i()
        builder.h()
        // Returned unloaded; nothing appears until load() runs and the callback calls show.
        return builder.build()
    }

    /**
     * Locks the screen without an ads break, then runs ScreenTask 2 once the consent status is
     * known.
     */
    override fun onPreRewardAds() {
        logInfo("** Pre reward Jewel:" + App.instance().userProperty().jewelSummary())
        setScreenLock(true, false, null)
        runWhenConsentReady(ScreenTask(this, 2))
    }

    override fun setScreenDim(dim: Boolean) {
        dimmingScreen.changeVisibility(dim)
    }

    /** The display toggle of the settings dialog (PrK1_G), applied at start and on event 5. */
    var screenMode = false

    /** Applies the display toggle: when set, frames are throttled to the fixed low rate. */
    fun setAutoPencilMarks(enabled: Boolean) {
        // screenMode is the value the setting dialog is opened with.
        screenMode = enabled
        setContinuousRendering(enabled)
    }

    /** The lazy textures load behind the lock overlay MainActivity shows; the ratio is logged. */
    override fun onLoadProgress(ration: Float) {
        logInfo("onLoadProgress $ration")
    }

    /**
     * Runs after the lazy textures load. It loads the user data, shows the house ad and menu, and
     * refreshes both volume icons. It then checks crash compensation and shows the compensation,
     * the update request or the navigation.
     */
    override fun onLazyLoadFinished() {
        val threadName = Thread.currentThread().toString()
        logInfo("onTextureLoad $threadName")
        val userProperty = App.instance().userProperty()
        // The user data is loaded before AdsConfig receives it.
        userProperty.load()
        AdsConfig.userProperty = userProperty
        showOnlyScreen(houseAdScreen)
        houseAdScreen.open()
        syncMenuScreen.fadeIn()
        bottomNavigation.visible = false
        dialogScreen.updateNavigationAdsVolumeButtonIcon()
        dialogScreen.updateNavigationSeVolumeButtonIcon()

        // crash compensation
        val level = LogLevel.INFO
        // When httpGet is null, the compensation check is skipped.
        val httpGet = CrashCompensation.httpGet
        var compensation: CrashCompensation.Result? = null
        if (httpGet != null) {
            var webText: String? = null
            var error: Exception? = null
            try {
                try {
                    val start = System.nanoTime()
                    // Blocks until the response arrives; a wait longer than 5000 ms is reported as
                    // an ANR.
                    webText = runBlocking { httpGet.getResponse() }
                    val waitMillis = (System.nanoTime() - start) / 1000000L
                    val waitMessage = "httpGet.getResponse wait:" + waitMillis + ""
                    FirebaseLogger.log(level, "CrashCompensation", waitMessage)
                    if (waitMillis > 5000L) {
                        FirebaseLogger.report(AnrException(waitMessage + ""))
                    }
                    // Cleared only after a response, so a cancelled request leaves httpGet set.
                    CrashCompensation.httpGet = null
                    error = null
                } catch (e: CancellationException) {
                    error = e
                    FirebaseLogger.log(level, "CrashCompensation", "getCompensationContents() " + AppUtil.stackTrace(e))
                }
                FirebaseLogger.log(level, "CrashCompensation", "webText:$webText")
                // Null and "false" responses end with no compensation and no error, so the token
                // mismatch line below is logged.
                if (webText == null) {
                    FirebaseLogger.log(level, "CrashCompensation", "webText is null. Maybe the network is dead.")
                } else if (webText == "false") {
                    FirebaseLogger.log(level, "CrashCompensation", "webText is \"false\". Token may have been deleted.")
                } else {
                    // The format is count;message: "50;Sorry\nThanks" gives 50 jewels and the
                    // message with each \n turned into a line break, plus a trailing newline.
                    val splits = webText.split(";".toRegex()).toTypedArray()
                    // A count that is not a number throws NumberFormatException, which the outer
                    // catch reports.
                    val jewelQuantity = splits[0].toInt()
                    val message = if (splits.size >= 2) splits[1].replace("\\n", "\n") + "\n" else null
                    // A count of 0 or below is reported and treated as an error.
                    if (jewelQuantity > 0) {
                        FirebaseLogger.log(level, "CrashCompensation", "needToCompensate:true jewelQuantity:$jewelQuantity message:$message")
                        compensation = CrashCompensation.Result(jewelQuantity, message)
                    } else {
                        val notPositive = MyFatalException("jewelQuantity is not positive. :$jewelQuantity")
                        FirebaseLogger.report(notPositive)
                        error = notPositive
                    }
                }
            } catch (e: NumberFormatException) {
                FirebaseLogger.report(e)
                error = e
            } catch (e: Exception) {
                FirebaseLogger.report(e)
                error = e
            }
            if (compensation == null) {
                if (error == null) {
                    FirebaseLogger.log(level, "CrashCompensation",
                            "passed the check().(means RemoteConfig matches). But, My token does NOT match the web list.")
                } else {
                    FirebaseLogger.log(level, "CrashCompensation", AppUtil.stackTrace(error))
                }
            }
        }
        if (compensation != null) {
            dialogScreen.showCrashCompensation(compensation)
        } else {
            // With no compensation, a remote required version code of 1118 or more shows the
            // update dialog; otherwise the full header and footer appear.
            if (1118 <= AppConfig.store.getInt(AppConfig.requiredVersionCode)) {
                val message = getString(R.string.app_request_update_message)
                dialogScreen.showRequestUpdate(message)
                logInfo("showRequestUpdateDialog [startup] ver.1118 | $message")
            } else {
                navigateScreen.compact = false
                navigateScreen.appear()
                bottomNavigation.appear()
            }
        }

        // After one second, the display toggle saved under PrK1_G (default false) is applied on a
        // background coroutine.
        CoroutineScope(Dispatchers.Default).launch {
            delay(1000L)
            setAutoPencilMarks(AppResources.getPreferences(activity.applicationContext).getBoolean("PrK1_G", false))
        }
    }

    /**
     * Every touch is passed on and consumed; a finger lift in an unpaused game also tries one ad
     * preload.
     */
    override fun dispatchTouch(event: MotionEvent): Boolean {
        super.dispatchTouch(event)
        if (gameScreen.visible && !gameScreen.pauseDialog.visible && event.action == MotionEvent.ACTION_UP) {
            // The preload runs on the IO dispatcher so the touch path does not wait for it.
            CoroutineScope(Dispatchers.IO).launch {
                val start = System.nanoTime()
                val ads = App.instance().ads()
                val activity = this@ScreenRender.activity
                val currentTime = System.currentTimeMillis()
                // With lastPreloadTime 30 seconds ago nothing happens; after 60 seconds the time
                // is stamped, even if no unit ends up loading.
                val elapsed = currentTime - ads.lastPreloadTime
                var loaded = true
                // preload at most once a minute, the ad unit loaded longest ago first
                if (elapsed >= 60000L) {
                    ads.lastPreloadTime = currentTime
                    // Skipped while any of the three units is still loading.
                    if (!ads.primeAd.isLoading && !ads.secondAd.isLoading && !ads.thirdAd.isLoading) {
                        // lazy runs each check at most once, and only if the conditions reach it.
                        val secondCheck = lazy(SecondAdPreloadCheck(ads, currentTime))
                        val thirdCheck = lazy(ThirdAdPreloadCheck(ads, currentTime))
                        // A throttled prime ends the whole chain, and second is tried only when
                        // prime is not throttled and did not qualify.
                        if (!ads.primeAd.isThrottled(currentTime, true)) {
                            // Prime loads when it needs a load and each other unit needs none,
                            // passes its check or was loaded no earlier than prime; prime loaded
                            // at 100 and second at 200 lets prime go first.
                            if (ads.primeAd.needsLoad()
                                    && (!ads.secondAd.needsLoad() || secondCheck.value || ads.primeAd.lastLoadTime <= ads.secondAd.lastLoadTime)
                                    && (!ads.thirdAd.needsLoad() || thirdCheck.value || ads.primeAd.lastLoadTime <= ads.thirdAd.lastLoadTime)) {
                                ads.primeAd.preload(activity)
                            } else if (!ads.secondAd.isThrottled(currentTime, true)) {
                                if (ads.secondAd.needsLoad()
                                        && (!ads.thirdAd.needsLoad() || thirdCheck.value || ads.secondAd.lastLoadTime <= ads.thirdAd.lastLoadTime)) {
                                    ads.secondAd.preload(activity)
                                } else if (!ads.thirdAd.isThrottled(currentTime, true) && ads.thirdAd.needsLoad()) {
                                    ads.thirdAd.preload(activity)
                                } else {
                                    loaded = false
                                }
                            } else {
                                loaded = false
                            }
                        } else {
                            loaded = false
                        }
                    } else {
                        ads.logPreload("preLoading prime:" + (if (ads.primeAd.isLoading) "" else "") + ""
                                + (if (ads.secondAd.isLoading) "" else "") + ""
                                + (if (ads.thirdAd.isLoading) "" else "") + ' ')
                        loaded = false
                    }
                } else {
                    loaded = false
                }
                // Preloads that took longer than one second are reported, together with whether
                // one was started.
                val delayMillis = ElapsedTime.since(start, 1000000L)
                if (delayMillis > 1000L) {
                    FirebaseLogger.report(MyException("ads preload take time " + delayMillis + "ms. load:" + loaded + " "))
                }
            }
        }
        return true
    }

    /**
     * Logs a level event with Level and, when given, the after-state and state, each also joined
     * to the level name as name_value.
     */
    fun reportLevelEvent(levelNo: LevelNo, afterState: String?, state: String?) {
        val map = LinkedHashMap<String, String>()
        // Locale.US keeps the level name independent of the device locale.
        val levelName = String.format(Locale.US, "", levelNo.number)
        map["Level"] = levelName
        if (afterState != null) {
            map["AfterState"] = afterState
            map["LevelAfterState"] = levelName + "_" + afterState
        }
        if (state != null) {
            map["State"] = state
            map["LevelState"] = levelName + "_" + state
        }
        AnalyticsEvent.GAMETUTORIAL_SkipInLevelScreen.log(map)
    }

    /**
     * If consent is already known, the runnable runs at once on the calling thread; otherwise
     * ActionRunnable is posted to the UI thread with it.
     */
    fun runWhenConsentReady(runnable: Runnable) {
        if (App.instance().ads().consentStatus != ConsentStatus.UNKNOWN) {
            runnable.run()
        } else {
            activity.runOnUiThread(ActionRunnable(this, runnable))
        }
    }

    /**
     * Fades the loading layer in over 30 frames, then a background coroutine awaits the level and
     * continues.
     */
    fun transitionToGameLevel(withNoise: Boolean, deferredLevel: Deferred<GameLevel?>, callback: Runnable?) {
        loadingScreen.changeAlpha(0.0f)
        loadingScreen.animate(Easing.linear.frames(30))
        CoroutineScope(Dispatchers.Default).launch(block = gameLevelScreenSetupGameLevelWait(deferredLevel, withNoise, callback))
    }

    /**
     * The game services dialog doubles as the holder.
     */
    fun getGameServicesHolder(): GameServicesHolder {
        return dialogScreen.gameServicesDialog
    }

    /**
     * Same flow as transitionToGameLevel, but it awaits a level list entry and centers on it.
     */
    fun transitionToLevelList(withNoise: Boolean, deferredLevel: Deferred<LevelSprite>, callback: Runnable?) {
        loadingScreen.changeAlpha(0.0f)
        loadingScreen.animate(Easing.linear.frames(30))
        CoroutineScope(Dispatchers.Default).launch(block = levelScreenUpdateLevelPropertyWait(deferredLevel, withNoise, callback))
    }

    /**
     * Starts loading the prime interstitial. For the last stop-ads clear, the start time is zeroed
     * and the screen is not locked. Otherwise the screen locks with an ads break, and startTime is
     * recorded for the interval check in getClearedType.
     */
    fun loadInterstitialAds(startTime: Long, isLastOfStoppingAds: Boolean, gameLevel: GameLevel) {
        if (isLastOfStoppingAds) {
            App.instance().interstitialStartTime = 0L
        } else {
            setScreenLock(true, true, gameLevel)
            App.instance().interstitialStartTime = startTime
        }
        // A fresh latch each time; both state listeners share it with the prime load.
        val latch = CountDownLatch(1)
        adsLatch = latch
        adsRequestTime = System.nanoTime()
        val ads = App.instance().ads()
        val activity = this.activity
        // Under the ads lock, the state, unit name, load and both listeners are set together.
        synchronized(ads) {
            ads.setState(ads.idleState)
            ads.currentUnitName = "Prime"
            ads.primeAd.load(activity, latch)
            ads.log("interstitial load Prime : " + ads.primeAd.unitId)
            ads.primeStateListener = AdsStateListener(ads, activity, latch, 0)
            ads.postStateListener = AdsStateListener(ads, activity, latch, 1)
        }
    }

    /**
     * Synchronized on this render, so concurrent lock changes apply one at a time.
     */
    @Synchronized
    fun setLocalReflectingLock(lock: Boolean) {
        logInfo("localReflectingScreenLock(lock: $lock )  _zenvaDexProgressDialogScreen2.setVisible($lock)")
        lockScreen2.changeVisibility(lock)
    }

    fun logInfo(message: String) {
        FirebaseLogger.log(LogLevel.INFO, "ScreenRender", message)
    }

    /**
     * Asks for the consent status; ConsentUpdateSender then stores a status, loads a form or runs
     * runnable.
     */
    fun requestConsentInfo(runnable: Runnable, forceTheFormToBeDisplayed: Boolean) {
        logInfo("requestConsentInfoUpdate forceTheFormToBeDisplayed:$forceTheFormToBeDisplayed")
        val applicationContext = activity.applicationContext
        val information = ConsentInformation.getInstance(applicationContext)
        information.requestConsentInfoUpdate(arrayOf(""),
                ConsentUpdateSender(information, this, forceTheFormToBeDisplayed, runnable, applicationContext))
    }

    /**
     * @param lock shows or hides the ads progress screen
     * @param adsBreak starts the ads break job
     */
    fun setScreenLock(lock: Boolean, adsBreak: Boolean, gameLevel: GameLevel? = null) {
        // Each call cancels a running ads break job first, whether it is locking or unlocking.
        logInfo("screenLock() lock:$lock adsBreak:$adsBreak clearLevel:" + gameLevel?.clearLevel)
        val job = adsJob
        if (job != null && job.isActive) {
            logInfo("ads break job active -> cancel")
            job.cancel(null)
        }
        // Locking resets the overlay (A_CLOCKWISE for a break, A_DIM_CLOCKWISE otherwise), hides
        // the tracker and bar, and launches the countdown job for a break.
        if (lock) {
            val overlay = adsProgressScreen.findChild(LockOverlay::class.java)
            val tracker = adsProgressScreen.findChild(ProgressTracker::class.java)
            val background = adsProgressScreen.findChild(RectSprite::class.java)
            if (overlay != null) {
                overlay.applyStyle(if (adsBreak) LockOverlay.Style.A_CLOCKWISE else LockOverlay.Style.A_DIM_CLOCKWISE)
                overlay.visible = true
                overlay.state.alpha = 1.0f
            }
            if (tracker != null) {
                tracker.visible = false
                tracker.state.alpha = 0.0f
            }
            if (background != null) {
                background.visible = false
                background.color.alpha = 0.0f
            }
            if (adsBreak) {
                adsJob = CoroutineScope(Dispatchers.Default).launch(block = screenLock(gameLevel, overlay, tracker, null))
            }
        }
        // Unlocking only hides the layer, after the job has been cancelled above.
        adsProgressScreen.changeVisibility(lock)
    }

    fun onBillingFailed(message: String) {
        dialogScreen.showMessage(MessageDialog.Contents.PURCHASE_FAILURE, message)
    }

    /**
     * Shows screen and hides every other child except the header, footer, lock, dim and ads
     * progress layers. The dialog layer is also left alone when screen is the house ad.
     */
    fun showOnlyScreen(screen: GlScreen) {
        for (child in this) {
            if (child === bottomNavigation || child === navigateScreen
                    || child === lockScreen
                    || child === lockScreen2
                    || child === adsProgressScreen
                    || child === dimmingScreen
                    || screen === houseAdScreen && child === dialogScreen) continue
            child.changeVisibility(child === screen)
        }
    }

    /**
     * Purchases go through onBillingSucceeded with the product's item.
     */
    override fun onItemPurchased(item: ShopProduct) = onBillingSucceeded(item.iabItem)

    fun onBillingSucceeded(iabItem: IabItem) {
        // Remove-ads swaps the menu's remove-ads button for the game services button and disables
        // the shop's remove-ads button; any other item shows its reward.
        if (iabItem == IabItem.REMOVE_ADS) {
            dialogScreen.jewelShopDialog.removeAdsButton.setEnabled(false)
            val menu = syncMenuScreen
            val removeAdsButton = menu.removeAdsButton
            removeAdsButton.visible = false
            removeAdsButton.enabled = false
            val gameServicesButton = menu.gameServicesButton
            gameServicesButton.visible = true
            gameServicesButton.enabled = true
        } else {
            dialogScreen.showReward(iabItem.rewardKind, iabItem.amount)
            logInfo("\$\$ onBillingSucceeded message: " + iabItem.rewardKind.message(activity, iabItem.amount))
            logInfo("\$\$ Post BillingController:" + App.instance().userProperty().jewelSummary())
        }
    }

    /**
     * Hides the reward loading overlay, shows the jewel reward and unlocks the screen.
     */
    override fun onRewarded(amount: Int) {
        val dialog = dialogScreen
        val rewardLoadingOverlay = dialog.rewardLoadingOverlay
        if (rewardLoadingOverlay.visible) {
            rewardLoadingOverlay.visible = false
        }
        dialog.showReward(RewardDialog.PurchasedItem.JEWEL, amount)
        setScreenLock(false, false, null)
    }

    /**
     * Unlocks first, then shows the ads error message.
     */
    override fun onAdsError(message: String) {
        setScreenLock(false, false, null)
        dialogScreen.showMessage(MessageDialog.Contents.ADS_ERROR, message)
    }

    override fun onServerErrorRestart() {
        dialogScreen.showMessage(MessageDialog.Contents.SERVER_ERROR_RESTART, "")
    }

    /**
     * Shows the update request and cancels the running sync.
     */
    override fun onRequestUpdateForCloud() {
        val message = getString(R.string.app_request_update_for_cloud)
        dialogScreen.showRequestUpdate(message)
        _gameServices.cancelSync()
        logInfo("showRequestUpdateDialog [sync cloud] ver.1118 | $message")
    }

    override fun onSyncCloudSelectorCall(title: String, message: String, cloudData: CloudData) {
        logInfo("onSyncCloudSelectorCall gameScreenVisible:" + gameScreen.visible + " lockScreenVisible:" + lockScreen.isShown() + " lockScreen2Visible"
                + lockScreen2.isShown() + " anyDialogVisible" + !dialogScreen.isDialogHidden())
        // cloudData must be a CloudSnapshot, or the cast throws ClassCastException.
        val snapshot = cloudData as CloudSnapshot
        dialogScreen.showSyncSelector(title, message, snapshot)
    }

    /**
     * Failures are toasted only away from the game screen.
     */
    override fun onLocalToCloudSynced(success: Boolean) {
        if (!success && !gameScreen.visible) {
            Toaster.show(activity, R.string.app_sync_error_local_to_cloud)
        }
    }

    /**
     * Decides how a cleared level ends and starts an interstitial load when an ad will follow.
     */
    override fun getClearedType(gameLevel: GameLevel): GameEffectView.LockStage {
        var clearedType = GameEffectView.LockStage.COMPLETE_CLEARED
        // Paid ad removal always gives COMPLETE_CLEARED.
        if (App.instance().userProperty().adsRemoved) {
            logInfo("The user paid ad removal.")
            return clearedType
        }
        // Only non-tutorial levels played more than twice reach the ads logic.
        if (gameLevel.levelNo != LevelNo.TUTORIAL && gameLevel.playCount > 2) {
            val currentTime = System.currentTimeMillis()
            if (App.instance().userProperty().stopAdsActive) {
                // A stop-ads period that is still running gives COMPLETE_CLEARED; an expired one
                // is switched off and saved, and gives LAST_OF_STOPPING_ADS.
                if (App.instance().userProperty().stopAdsUntil - currentTime > 0L) {
                    logInfo("The user paid jewels for Stop Ads.")
                    return clearedType
                }
                val userProperty = App.instance().userProperty()
                synchronized(userProperty) {
                    userProperty.stopAdsActive = false
                    userProperty.save()
                }
                clearedType = GameEffectView.LockStage.LAST_OF_STOPPING_ADS
            }
            val lastOfStoppingAds = GameEffectView.LockStage.LAST_OF_STOPPING_ADS
            if (clearedType != lastOfStoppingAds) {
                val ads = App.instance().ads()
                // The interval in minutes is the absolute config value, at least 12: -5 becomes 12
                // and 20 stays 20. Twelve minutes is 720000 ms.
                val intervalMinutes = Math.abs(ads.configStore.getLong(ads.intervalKey)).coerceAtLeast(12L)
                ads.log("Ads interval: " + intervalMinutes + "min")
                val intervalMillis = intervalMinutes * 60 * 1000L
                var elapsed = currentTime - App.instance().interstitialStartTime
                // A start time in the future is reported and reset to 0, and its absolute distance
                // is used instead.
                if (elapsed < 0L) {
                    FirebaseLogger.report(MyFatalException("Ads interstitial elapsedTime minus: $elapsed"))
                    App.instance().interstitialStartTime = 0L
                    elapsed = -elapsed
                }
                // An ad shows when elapsed exceeds the interval: 800000 ms against 720000 shows. A
                // start time of 0 makes elapsed the whole current time, so it shows too.
                val show = elapsed > intervalMillis
                val message = "Ads interstitial: " + (if (show) "show" else "NOT show") + " elapsed:" + elapsed +
                        (if (show) " > " else " < ") + "interval:" + intervalMillis
                logInfo(message)
                if (show) {
                    clearedType = GameEffectView.LockStage.COMPLETE_CLEARED_ADS
                }
            }
            // Both ad outcomes load the interstitial; LAST_OF_STOPPING_ADS passes true.
            if (clearedType == GameEffectView.LockStage.COMPLETE_CLEARED_ADS || clearedType == lastOfStoppingAds) {
                loadInterstitialAds(currentTime, clearedType == lastOfStoppingAds, gameLevel)
            }
            return clearedType
        }
        logInfo("We do not show interstitial Ads. gameLevel:$gameLevel")
        return clearedType
    }

    /**
     * Releases anyone waiting on the latch and zeroes the start time.
     */
    override fun onInterstitialAdsFinished() {
        val latch = adsLatch
        latch?.countDown()
        App.instance().interstitialStartTime = 0L
    }

    /**
     * Busy maps to a plain lock without an ads break.
     */
    override fun setBusy(isBusy: Boolean) = setScreenLock(isBusy, false, null)

    override fun showError(message: String) {
        setScreenLock(false, false, null)
        dialogScreen.showMessage(MessageDialog.Contents.PURCHASE_FAILURE, message)
    }

    /** Just prepare to show a ad. */
    override fun onPrepareAds() {
        // Locks the screen and runs ScreenTask 0 once the consent status is known.
        setScreenLock(true, false, null)
        runWhenConsentReady(ScreenTask(this, 0))
    }

    /**
     * If the progress layer is not up, it is locked with an ads break and the case is reported;
     * ScreenTask 1 then runs on a new thread.
     */
    override fun showAdsInterstitial() {
        if (!adsProgressScreen.isShown()) {
            setScreenLock(true, true, null)
            FirebaseLogger.report(MyException("showAdsInterstitial _adsProgressDialogScreen.visible false. do screenLock."))
        }
        Thread(ScreenTask(this, 1)).start()
    }

    /**
     * Refuses to lock over the game screen: the sync is cancelled, the layer hidden and false
     * returned. Otherwise it returns lock itself, so unlocking also returns false.
     */
    override fun cloudLoadScreenLock(lock: Boolean): Boolean {
        logInfo("cloudLoadScreenLock(lock: $lock )")
        if (lock && gameScreen.visible) {
            _gameServices.cancelSync()
            lockScreen.changeVisibility(false)
            FirebaseLogger.log(LogLevel.ERROR, "ScreenRender", "Failed to lock screen. GameScreen is visible.")
            return false
        }
        lockScreen.changeVisibility(lock)
        logInfo("cloudLoadScreenLock(lock: $lock )  _zenvaDexProgressDialogScreen.setVisible($lock)")
        return lock
    }

    /**
     * Applies the user's sync choice by SyncChoice ordinal, so reordering that enum changes the
     * branch taken.
     */
    override fun syncCloudUserSelect(choice: SyncChoice, cloudData: CloudSnapshot) {
        val gameServices = _gameServices
        val reflecting = object {
            // Reloads whichever of the level list or level screen is visible behind lockScreen2,
            // toasts the result and dismisses the sync dialog.
            fun onCloudToLocal(saved: Boolean) {
                logInfo("cloudToLocalReflecting() START")
                val startTime = System.nanoTime()
                if (levelSelectScreen.visible) {
                    setLocalReflectingLock(true)
                    transitionToLevelList(false, levelSelectScreen.loadSelectedLevel(), UpdateTask(this@ScreenRender, startTime, 0))
                } else if (gameLevelScreen.visible) {
                    setLocalReflectingLock(true)
                    val levels = gameLevelScreen.levels
                    // A null or empty level list releases the lock and is reported; otherwise its
                    // first level is reloaded.
                    val levelNo = if (levels.isNullOrEmpty()) null else gameLevelScreen.levels[0].levelNo
                    if (levelNo == null) {
                        setLocalReflectingLock(false)
                        FirebaseLogger.report(MyFatalException("cloudToLocalReflecting() GameLevelScreen Level is null !!"))
                    } else {
                        transitionToGameLevel(false, gameLevelScreen.loadLevel(levelNo, typeface, fontLanguage),
                                UpdateTask(this@ScreenRender, startTime, 1))
                    }
                } else {
                    logInfo("cloudToLocalReflecting() END. " + ElapsedTime.since(startTime, 1000000L) + "")
                }
                if (saved) {
                    Toaster.show(activity, R.string.app_sync_success_cloud_to_local)
                } else {
                    Toaster.show(activity, R.string.app_sync_error_cloud_to_local)
                }
                dialogScreen.dismissSyncDialog()
            }

            fun onLocalToCloud() {
                dialogScreen.dismissSyncDialog()
            }

            fun onCancel() {
                dialogScreen.dismissSyncDialog()
                Toaster.show(activity, R.string.app_sync_error_cloud_to_local)
            }
        }
        gameServices.log("syncCloudUserSelect(): $choice")
        when (choice.ordinal) {
            0 -> {
                val threadName = Thread.currentThread().toString()
                gameServices.log("cloudToLocal() START [cloud-local] thread: $threadName")
                val startTime = System.nanoTime()
                var saved = false
                // cloudLoaded is cleared before loading and then set to the result; a null loader
                // leaves saved false.
                gameServices.cloudLoaded = false
                val cloudLoader = gameServices.cloudLoader
                if (cloudLoader != null) {
                    saved = cloudLoader.load(cloudData)
                    // The cloud update time and UUID are stored only on success.
                    if (saved) {
                        CloudPreferences.get(gameServices.context).putLong("updateTime", cloudData.updateTime)
                        CloudPreferences.get(gameServices.context).putString("updateUUID", cloudData.updateUUID)
                    }
                    gameServices.cloudLoaded = saved
                }
                gameServices.log("cloudToLocal() END [cloud-local] Saved: " + saved + " " + ElapsedTime.since(startTime, 1000000L) + "")
                if (!saved) {
                    gameServices.logError("syncCloudUserSelect() failed to CLOUD_TO_LOCAL: $cloudData")
                }
                reflecting.onCloudToLocal(saved)
            }
            // Ordinal 1 uploads the local data and dismisses the dialog.
            1 -> {
                gameServices.localToCloud()
                reflecting.onLocalToCloud()
            }
            // Ordinal 2 cancels the sync and toasts the cloud-to-local error.
            2 -> {
                gameServices.cancelSync()
                reflecting.onCancel()
            }
        }
    }

    /**
     * Hides the footer and shows the error detail.
     */
    override fun onHttpError(message: String, status: Int, exception: Exception?) {
        val navigation = bottomNavigation
        navigation.fullHide = true
        navigation.fadeOut()
        // Status 500 with message "Timeout." gives "status:500\nTimeout. ": every period gets a
        // space after it, and a stack trace is appended when an exception is given.
        val detail = ("status:" + status + "\n" + message + (if (exception != null) "" + AppUtil.stackTrace(exception) else ""))
                .replace(".", ". ")
        // The detail is cut by AppUtil.truncate with a limit of 200 before it is shown.
        dialogScreen.showMessage(MessageDialog.Contents.ERROR_TRY_LATER, AppUtil.truncate(detail, 200, true))
    }

    override fun resetInterstitialTime() {
        App.instance().interstitialStartTime = 0L
    }

    /**
     * Like onRewarded, but without the reward dialog.
     */
    override fun onRewardAdsClosed(amount: Int) {
        val rewardLoadingOverlay = dialogScreen.rewardLoadingOverlay
        if (rewardLoadingOverlay.visible) {
            rewardLoadingOverlay.visible = false
        }
        setScreenLock(false, false, null)
    }

    fun onUpdate(delta: Float) {}

    /**
     * Private aliases used by the coroutine blocks below.
     */
    private val loadingView get() = loadingScreen
    private val levelScreen get() = levelSelectScreen
    private val headerView get() = navigateScreen
    private val footerView get() = bottomNavigation

    /**
     * Suspends until the background dialog build finishes.
     */
    private fun awaitDialogScreen(dialogScreenDeferred: Deferred<DialogScreen>): suspend CoroutineScope.() -> DialogScreen = {
        dialogScreenDeferred.await()
    }

    /**
     * Runs on Dispatchers.Default and reads typeface and fontLanguage, so those must be assigned
     * first.
     */
    private fun dialogScreenBuildAsync(activity: Activity, language: AppLanguage, width: Int, height: Int,
            textSize: Int): suspend CoroutineScope.() -> DialogScreen = {
        DialogScreen(activity, typeface, fontLanguage, language, width, height, textSize)
    }

    /**
     * Awaits the level, hides the loading layer and focuses the level if it is not null. Any
     * Throwable is reported, and the refresh and onDone still run, all on the background
     * coroutine.
     */
    private fun gameLevelScreenSetupGameLevelWait(levelDeferred: Deferred<GameLevel?>, refresh: Boolean,
            onDone: Runnable?): suspend CoroutineScope.() -> Unit = {
        try {
            val level = levelDeferred.await()
            loadingView.setShowing(false)
            if (level != null) gameLevelScreen.focusOnLevel(level)
        } catch (e: Throwable) {
            Logging.report(e)
        }
        if (refresh) {
            // refresh is false for cloud reflecting, which skips showing the screen and refreshing
            // the bars.
            gameLevelScreen.show()
            headerView.refresh()
            footerView.refresh()
        }
        onDone?.run()
    }

    private fun levelScreenUpdateLevelPropertyWait(levelSelectorDeferred: Deferred<LevelSelector>, refresh: Boolean,
            onDone: Runnable?): suspend CoroutineScope.() -> Unit = {
        try {
            val levelSelector = levelSelectorDeferred.await()
            loadingView.setShowing(false)
            // Center the level screen on the selected level.
            val rect = levelSelector.bounds
            // Centers on the middle of the selector: bounds left 100, right 300, top 50 and bottom
            // 150 give (200, 100).
            levelScreen.centerOn((rect.right + rect.left) / 2.0f, (rect.top + rect.bottom) / 2.0f)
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

    /**
     * Ads break: it waits, then starts one random countdown on the overlay and the tracker,
     * doubled for the gauge.
     */
    private fun screenLock(clearLevel: GameLevel?, lockOverlay: LockOverlay?, adProgress: ProgressTracker?,
            levelGauge: ProgressTracker?): suspend CoroutineScope.() -> Unit = {
        // The delay before the ads break depends on how the level was cleared.
        val delaySec = if (clearLevel == null) {
            // No level gives 7.5 s, three stars 8.7 s, otherwise 6.5 s. The delay is cancellable,
            // so a setScreenLock call before it ends keeps the countdown from starting.
            7.5f
        } else if (clearLevel.starRating == StarRating.STAR_3) {
            8.7f
        } else {
            6.5f
        }
        logInfo("adsBreakJob start. clearLevel:${clearLevel?.starRating} => delay:$delaySec sec")
        delay((delaySec * 1000L).toLong())
        val count = AppUtil.getRandom().nextInt(60)
        if (lockOverlay != null) {
            // The count is drawn from 0 to 59; the overlay is locked while its countdown starts.
            synchronized(lockOverlay) {
                lockOverlay.countdown.start(count)
            }
        }
        adProgress?.startCountdown(count)
        levelGauge?.startCountdown(count * 2)
    }

    /**
     * Shares the store URL string with the package name appended, as plain text.
     */
    class ShareAppListener(private val activity: Activity) : EventDispatcher {
        override fun dispatch(parts: TouchListener, user: Int) {
            val context: Context = activity
            // Shares the store link of this app.
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.market_url) + context.packageName)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } catch (e: Exception) {
                // If no app takes the share or it fails otherwise, the error is reported and a
                // toast shown.
                Logging.reportSolo(e)
                Toaster.show(context, R.string.app_out_of_support)
            }
        }
    }

    /**
     * Cycles the sound-effect volume to the next setting, then refreshes the icon.
     */
    class DialogPartsListener(
            private val updateAction: () -> Unit) : EventDispatcher {
        override fun dispatch(parts: TouchListener, user: Int) {
            SoundEffect.setVolumeSetting(SoundEffect.volumeSetting.next())
            updateAction()
        }
    }

    /**
     * Sets the label texture from the current sound-effect setting.
     */
    private class VolumeOffAction(private val label: VolumeLabel) : () -> Unit {
        override fun invoke() {
            label.volumeTexture = SoundEffect.volumeSetting.bgmVolume
        }
    }

    /**
     * Ads icon: ZERO while ads are muted, otherwise HIGH.
     */
    private class VolumeOnAction(private val label: VolumeLabel) : () -> Unit {
        override fun invoke() {
            val volumeSetting = if (App.instance.ads().isMuted) VolumeSetting.ZERO else VolumeSetting.HIGH
            label.volumeTexture = volumeSetting.bgmVolume
        }
    }
    /**
     * Handles the consent reply for requestConsentInfo. onDone runs in every branch except when a
     * form is loaded, a form is already showing, or an unhandled status arrives.
     */
    private class ConsentUpdateSender(
            private val information: ConsentInformation,
            private val screen: ScreenRender,
            private val forceForm: Boolean,
            private val onDone: Runnable,
            private val context: Context) : ConsentInfoUpdateListener {
        override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
            // The EEA flag, which is also true when the location is unknown, goes into the setting
            // dialog options before anything else.
            val inEea = information.isRequestLocationInEeaOrUnknown
            val msg = "requestConsentInfoUpdate onConsentInfoUpdated() [inEea:$inEea consentStatus:$consentStatus]"

            screen.dialogScreen.settingDialog.run {
                options.inEea = inEea
                layoutItems()
            }
            if (inEea) {
                // A forced request loads a form whatever the status, unless one is already
                // showing.
                if (forceForm) {
                    if (!screen.isConsentFormShowing) {
                        screen.logInfo("$msg forceTheFormToBeDisplayed:$forceForm -> consentForm.load()")
                        // Assigned before load so that the loaded callback can show it.
                        screen.createConsentForm(onDone).also { screen.consentForm = it }.load()
                    }
                } else when (consentStatus) {
                    // A known status is stored with the true flag, and onDone runs.
                    ConsentStatus.PERSONALIZED, ConsentStatus.NON_PERSONALIZED -> {
                        screen.logInfo("$msg -> adsController.setConsentStatus($consentStatus)")
                        App.instance.ads().setConsent(screen.activity, true,
                                consentStatus)
                        onDone.run()
                    }
                    ConsentStatus.UNKNOWN -> if (!screen.isConsentFormShowing) {
                        screen.logInfo("$msg -> consentForm.load()")
                        screen.createConsentForm(onDone).also { screen.consentForm = it }.load()
                    }
                    else -> {
                    }
                }
            } else {
                // Outside the EEA, PERSONALIZED is stored with the false flag, logging is enabled
                // and analytics initialization is posted to the main looper.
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
                    Handler(Looper.getMainLooper()).post(
                            FlurryInitTask(flurryLog, true, userId, "4.0.1118", activity, apiKey))
                }
                onDone.run()

                // A forced form cannot be shown outside the EEA, so the case is reported and
                // toasted after onDone.
                if (forceForm && !screen.isConsentFormShowing) {
                    val ex = IllegalStateException("NOT in EEA.")
                    Logging.reportSolo(ex)
                    Toaster.show(screen.activity, "$ex")
                }
            }
        }

        /**
         * On failure, UNKNOWN is stored with the true flag and onDone still runs.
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
