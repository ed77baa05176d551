package app.screen

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import app.analytics.AnalyticsLogger
import app.analytics.TokenProvider
import app.collections.AppUtil
import app.collections.Tuple4
import app.feature.ScreenFeature
import app.game.PlayData
import app.init.AppStarter
import app.locale.AppLanguage
import app.property.PropertyData
import app.referrer.InstallReferrer
import app.sound.SoundPoolInitializer
import app.tutorial.ScreenSettings
import app.zenvadex.GameServicesManager
import com.talderix.firebase.CrashLogListener
import com.talderix.firebase.FirebaseIdService
import com.talderix.firebase.Logging
import game.sudoku.BackgroundPattern
import logging.LogLevel
import texture.BitmapRes
import texture.Texture2
import tutorial.TutorialList
import valvabex.AdsController
import valvabex.MuteAdsPrefs
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * The application state: one instance for the whole process, filled by MyApp's constructor
 * (application, screenSettings, tutorialList) and started by MyApp.onCreate (onCreate()).
 *
 * The values MyApp passes to ScreenSettings under generic names are read here under the names the
 * rest of the app asks for (appModule, config(), settings(), stringIds() ...).
 *
 * The accessor forms used across the app all lead to the same object: App.instance,
 * App.instance(), App.instance.get(), App.getInstance(), App.get(), App.current(),
 * App.companion.instance(), App.provider.get(), App.host, App.session.current(),
 * App.appConfig.current(), App.appState.
 */
class App private constructor() {

    lateinit var application: Application
    lateinit var screenSettings: ScreenSettings
    lateinit var tutorialList: TutorialList

    /** Locale of the application resources, set by initBasics(). */
    var locale: Locale? = null

    /** Activity the splash should open instead of MainActivity; the splash clears it. */
    var launchTarget: Class<out Activity>? = null

    /** Screen size (width, height) seen by the splash at its first draw; null until then. */
    var screenSize: Pair<Int, Int>? = null

    /** Counted down when the property database may be opened (splash on wide screens). */
    val dbLatch = CountDownLatch(1)

    /** Counted down by MainActivity once its screen is up; also releases the database open. */
    val screenReadyLatch = CountDownLatch(1)

    lateinit var adsController: AdsController
    lateinit var theoremReachService: ScreenFeature

    /** Time (ms) the current interstitial interval started; 0 when none. */
    var interstitialStartTime: Long
        get() = interstitialRequestTime
        set(value) { interstitialRequestTime = value }

    /**
     * The same time under the name ScreenTask gives it (the interstitial's request starts the
     * interval); 0 when none, so a wait that timed out lets the next clear ask again.
     */
    @JvmField
    var interstitialRequestTime = 0L

    private val loader = Executors.newFixedThreadPool(2) { r -> Thread(r, "AppLoader").apply { isDaemon = true } }
    @Volatile private var propertyTask: Future<*>? = null
    @Volatile private var playTask: Future<*>? = null
    @Volatile private var loadedPropertyData: PropertyData? = null
    @Volatile private var loadedPlayData: PlayData? = null
    @Volatile private var basicsDone = false
    @Volatile private var created = false

    operator fun invoke(): App = this
    fun get(): App = this
    fun current(): App = this
    fun application(): Application = application
    fun appContext(): Context = application

    /**
     * Sets up what logging and error reports need: the locale, the log sink and the tracker. Runs
     * once; later calls do nothing. Called from onCreate, and earlier by a crash or a disabled
     * install.
     */
    @Synchronized
    fun initBasics() {
        if (basicsDone) return
        basicsDone = true
        AppUtil.isTestMode = buildType() == Logging.BuildType.DEBUG
        locale = application.resources.configuration.locales[0]
        // Installs the error sink (ErrorReporter.handler) and the analytics tracker.
        Logging.init(buildType(), metadata().build().versionCode, InfoProvider(application), CrashLogListener())
    }

    /**
     * Start-up work of the process: basics, the databases (loaded in the background), sound pool,
     * install referrer, analytics and Flurry. Runs once.
     */
    fun onCreate() {
        synchronized(this) {
            if (created) return
            created = true
        }
        val start = System.nanoTime()
        initBasics()
        playTask = loader.submit(TimedCall(this, start, 1))
        propertyTask = loader.submit(TimedCall(this, start, 0))
        SoundPoolInitializer(application).initialize()
        InstallReferrer.getInstance(application)
        // Collection stays off (events are queued) until the consent flow enables logging.
        AnalyticsLogger.init2(false)
        AppStarter.start(application, false)
        Logging.logAt(LogLevel.DEBUG, "App", "onCreate END:${(System.nanoTime() - start) / 1000000}ms")
    }

    /**
     * Waits until the play data (read from its database and shared preferences) is loaded, so
     * MainActivity starts with it in place.
     */
    fun sharedPrefAwaitPreLaunchMainActivity() {
        awaitTask(playTask)
    }

    /** The property (wallet, items, ads) data; waits for its database to be open. */
    val propertyData: PropertyData
        get() {
            // Someone needs the data now, so the open need not wait any longer.
            dbLatch.countDown()
            awaitTask(propertyTask)
            return loadedPropertyData ?: synchronized(this) {
                loadedPropertyData ?: PropertyData(application).also { loadedPropertyData = it }
            }
        }

    /** The property data when it is already loaded, else null. */
    val properties: PropertyData?
        get() = loadedPropertyData

    fun properties(): PropertyData = propertyData
    fun property(): PropertyData = propertyData
    fun userProperty(): PropertyData = propertyData
    fun progress(): PropertyData = propertyData

    /** The play records (levels, times, tutorial progress); waits for its database. */
    val playData: PlayData
        @JvmName("playDataValue")
        get() {
            awaitTask(playTask)
            return loadedPlayData ?: synchronized(this) {
                loadedPlayData ?: PlayData(application).also { loadedPlayData = it }
            }
        }

    fun getPlayData(): PlayData = playData
    fun store(): PlayData = playData
    fun gameState(): PlayData = playData
    fun getGameStatus(): PlayData = playData
    fun getCurrentGame(): PlayData = playData
    fun tutorialRecord(): PlayData = playData
    val solverData: PlayData
        get() = playData
    /** Saved board state of the game in play, kept with the play records. */
    val config: PlayData
        get() = playData

    /** The context remote settings are fetched with. */
    val remoteConfig: Context
        get() = application

    fun ads(): AdsController = adsController
    fun adsSoundSettings(): MuteAdsPrefs = MuteAdsPrefs.getInstance(application)
    fun survey(): ScreenFeature = theoremReachService

    /** True once the ads controller exists and the property data is loaded. */
    fun isAdsReady(tag: String): Boolean {
        val ready = this::adsController.isInitialized && loadedPropertyData != null
        if (!ready) {
            Logging.logAt(LogLevel.INFO, "App", "isAdsReady($tag) false")
        }
        return ready
    }

    // ---- values MyApp passes to ScreenSettings, under the names their readers use ----

    val appModule: AppModule
        get() = AppModule(screenSettings)

    fun getAppComponent(): Config = config()
    fun config(): Config = Config(screenSettings)
    fun gameConfig(): GameConfig = GameConfig(screenSettings)
    fun settings(): Settings = Settings(screenSettings)
    fun getSettings(): Settings = settings()
    fun options(): Options = Options(screenSettings)
    fun stringIds(): StringIds = StringIds(screenSettings)
    fun levels(): TutorialList = tutorialList
    fun game(): Game = Game(screenSettings)
    fun nativeKeys(): NativeKeys = NativeKeys(screenSettings)
    fun metadata(): Metadata = Metadata(application)

    /** The language the app shows, from the saved setting or the app locale. */
    fun getCurrentScreen(): AppLanguage = AppLanguage.resolveFromPrefs(application)

    fun levelClearedProperty(): PlayData = playData

    /**
     * Called when ReLinker could not load the native library: the keys it holds are not
     * available, which is reported.
     */
    fun onReLinkerFailed() {
        Logging.logAt(LogLevel.ERROR, "App", "ReLinker failed to load the native library")
    }

    private fun buildType(): Logging.BuildType =
        if (application.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            Logging.BuildType.DEBUG
        } else {
            Logging.BuildType.RELEASE
        }

    private fun awaitTask(task: Future<*>?) {
        try {
            task?.get()
        } catch (e: ExecutionException) {
            throw e.cause ?: e
        }
    }

    class AppModule(private val s: ScreenSettings) {
        val adsConfigFactory get() = s.requestHandler
        val gameServicesFactory: (Activity, ScreenRender) -> GameServicesManager get() = s.activityAction
        val gameServicesRegistrar: (GameServicesManager) -> Unit get() = s.resultCallback
        val theoremReachFactory: (Activity, ScreenRender) -> ScreenFeature get() = s.activityProvider
        val compensationUrl: String get() = s.hint
    }

    class Config(private val s: ScreenSettings) {
        /** Address of the remote settings text. */
        val configUrl: String get() = s.label
        val configVersion: Int get() = s.stepIndex
        val appTitle: String get() = s.packageKey
        val backgroundPattern: BackgroundPattern get() = s.imageLoader
        val apiKey: String get() = s.message
        /** The property database in its upgraded (version 4) layout; the same storage-format flag as useNewKeys. */
        val upgradedDatabase: Boolean get() = s.showHints
        val game: GameConfig get() = GameConfig(s)
    }

    class GameConfig(private val s: ScreenSettings) {
        val isReviewEnabled: Boolean get() = s.dismissable
        val crbeExplainRes: Int get() = s.gravity
        val houseAdEnabled: Boolean get() = s.animated
    }

    class Settings(private val s: ScreenSettings) {
        val remoteFetchEnabled: Boolean get() = s.dismissable
        val useNewKeys: Boolean get() = s.showHints
        val perLevelUnlock: Boolean get() = s.showNumbers
        val autoMarkerSupport: Boolean get() = s.animated
        val percentLabelHidden: Boolean get() = s.showHints
        val seVolumeValue: IntSetting get() = IntSetting(s.countProvider, s.indexCallback)
        val seVolumePref: IntSetting get() = seVolumeValue
    }

    /** An int setting read and written through the functions MyApp passes. */
    class IntSetting(private val read: () -> Int, private val write: (Int) -> Unit) {
        fun get(): Int = read()
        fun set(value: Int) = write(value)
    }

    /** A boolean setting read each time through the function MyApp passes. */
    class Flag(private val read: () -> Boolean) {
        val value: Boolean get() = read()
    }

    class Options(private val s: ScreenSettings) {
        val crbeFlag: Flag get() = Flag(s.enterAnimation)
        val otherFlag: Flag get() = Flag(s.exitAnimation)
    }

    class Game(private val s: ScreenSettings) {
        val textures: Textures get() = Textures(s.layoutFactory)
    }

    class Textures(private val factory: (AppLanguage) -> Tuple4<BitmapRes, BitmapRes, Texture2, Texture2>) {
        fun forLanguage(language: AppLanguage) = factory(language)
    }

    /** Tutorial title strings in Tutorial order. */
    class StringIds(s: ScreenSettings) {
        val tutorialHowToPlay = s.columnCount
        val tutorialCrbe = s.rowCount
        val tutorialNumlock = s.cellWidth
        val tutorialMarkerMode1 = s.cellHeight
        val tutorialNakedSingle = s.spacing
        val tutorialAutoPencilmark = s.offset
        val tutorialHiddenSingle = s.scrollX
        val tutorialMarkerMode2 = s.scrollY
        val tutorialNakedPair = s.maxLines
        val tutorialHiddenPair = s.minLines
        val tutorialCcm = s.colorPrimary
        val tutorialNakedTriple = s.colorAccent
        val tutorialNakedTriple2 = s.colorText
        val tutorialHiddenTriple = s.textSize
        val tutorialQuad = s.iconSize
        val tutorialXWing = s.iconPadding
        val tutorialSwordFish = s.strokeWidth
        val tutorialXyWing = s.cornerRadius
        val tutorialXyWing2 = s.shadowSize
        val tutorialJellyFish = s.shadowColor
    }

    /** A key held by the native library, resolved for a context. */
    class Key(private val resolver: (Context) -> String) {
        fun resolve(context: Context): String = resolver(context)
    }

    class NativeKeys(private val s: ScreenSettings) {
        val privateKey: Key get() = Key(s.textForContext)
        val publicKey: Key get() = Key(s.titleForContext)
        val primary: ByteArray get() = s.payload
        val secondary: ByteArray get() = s.signature
    }

    class Metadata(private val context: Context) {
        fun packageName(): String = context.packageName
        fun build(): BuildInfo {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            @Suppress("DEPRECATION")
            return BuildInfo(info.versionCode, Build.VERSION.SDK_INT)
        }
    }

    class BuildInfo(val versionCode: Int, val apiLevel: Int)

    /** Gives the error reports the push token of this install. */
    private class InfoProvider(override val context: Context) : TokenProvider {
        override fun fetchToken(): String = FirebaseIdService.fetchToken(context) ?: ""
    }

    companion object {
        @JvmField
        val instance = App()

        val companion: Companion
            get() = this
        val provider: App
            get() = instance
        val host: App
            get() = instance
        val session: App
            get() = instance
        val appConfig: App
            get() = instance
        val appState: App
            get() = instance
        val config: Config
            get() = instance.config()

        @JvmStatic
        fun getInstance(): App = instance

        // Not @JvmStatic: a static get()/current() would clash with the instance methods of the same
        // signature (Java reaches them as App.instance.get()).
        fun get(): App = instance

        fun current(): App = instance

        /** "mm:ss" of a duration in milliseconds. */
        @JvmStatic
        fun getMinutesSeconds(locale: Locale, millis: Long): String {
            return AppUtil.formatMinutesSeconds(locale, millis)
        }

        /**
         * Opens the property database once the splash (wide screens) or the main screen lets it,
         * so the open does not slow the first screen.
         */
        @JvmStatic
        fun callPrimary(owner: App, startTime: Long): Any {
            while (!owner.dbLatch.await(20L, TimeUnit.MILLISECONDS) &&
                !owner.screenReadyLatch.await(20L, TimeUnit.MILLISECONDS)) {
                // waits for either latch
            }
            val data = PropertyData(owner.application)
            owner.loadedPropertyData = data
            Logging.logAt(LogLevel.INFO, "App", "PropertyData loaded:${(System.nanoTime() - startTime) / 1000000}ms")
            return data
        }

        /** Loads the play records right away. */
        @JvmStatic
        fun callSecondary(owner: App, startTime: Long): Any {
            val data = PlayData(owner.application)
            owner.loadedPlayData = data
            Logging.logAt(LogLevel.INFO, "App", "PlayData loaded:${(System.nanoTime() - startTime) / 1000000}ms")
            return data
        }
    }
}
