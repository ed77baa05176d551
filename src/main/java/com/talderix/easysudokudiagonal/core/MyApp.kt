/*
 * Sets up the application object and the shared App container. Construction stores the application
 * in App.instance and fills it with a positional ScreenSettings and the tutorial list before the
 * platform calls onCreate. onCreate returns early if required splits are missing. Otherwise it
 * chains a CrashHandler in front of the existing uncaught-exception handler, runs
 * App.instance.onCreate and reports boot-ups over 5000 ms. CrashHandler reports only the first
 * uncaught exception, shows a toast from a worker thread and always forwards to the previous
 * handler.
 */
package com.talderix.easysudokudiagonal.core

import android.content.Context
import android.graphics.Color
import android.os.Looper
import com.talderix.AnrException
import com.talderix.FirebaseToken
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.Logging
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory
import app.screen.App
import app.ui2.ToastUtil as Toasts
import base.BaseApplication
import app.collections.AppUtil
import app.ads.InterstitialRunner
import app.ads.SnapshotServicesFactory
import app.ads.LeaderboardRegistrar
import app.ads.GameClientFactory
import app.ads.NativeBootstrap
import app.ads.PublicKeyProvider
import app.ads.LeaderboardLanguageSetup
import app.ads.LowQualityPref
import app.ads.SaveQualityLevel
import app.ads.PrefFlagP
import app.ads.PrefFlagQ
import services.EncodedKeys
import app.tutorial.ScreenSettings
import app.tutorial.TutorialReference
import tutorial.TutorialList
import app.sprites.Assets
import game.sudoku.BackgroundPattern
import game.sudoku.Tutorial
import game.sudoku.TechniqueTier as TutorialBoard
import logging.LogLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyApp : BaseApplication() {
    /**
     * Declared before the init block, so it is captured first, and bootUp in onCreate spans
     * construction, the init block and onCreate.
     */
    private val startTime: Long = System.nanoTime()

    init {
        val initTime = System.currentTimeMillis()
        val app = App.instance
        // The init block runs at construction, before onCreate, so App.instance already holds the
        // application and its settings when onCreate runs.
        app.application = this
        val diContainer = App.instance
        // ScreenSettings takes its values by position only; adding, removing or reordering an
        // argument shifts every later one, so each must line up with the constructor's parameter
        // order.
        diContainer.screenSettings = ScreenSettings(InterstitialRunner, "https://www.studio-config.example/apps/config/easysudokudiagonal/esd1_cfg.txt", 17, SnapshotServicesFactory, LeaderboardRegistrar, GameClientFactory, NativeBootstrap, PublicKeyProvider, "A_ESD1.1118", BackgroundPattern.DIAGONAL, -1, -1, Color.rgb(0x3A, 0x32, 0x28), Color.rgb(0x3A, 0x32, 0x28),
            "https://www.studio-config.example/apps/config/easysudokudiagonal/esd1_crash_comp.php?token=", true, R.string.app_es_auto_pencilmark_explain_for_crbe, PrefFlagQ(this), PrefFlagP(this), R.string.app_name, "YOUR_API_KEY",
            arrayOf(Assets.boardBase), EncodedKeys.primary, EncodedKeys.secondary, R.string.app_game_level_ordinal_id0, R.string.app_game_level_ordinal_id1, R.string.app_game_level_ordinal_id2, R.string.app_game_level_ordinal_id3,
            R.string.app_game_level_ordinal_id0, R.string.app_game_level_ordinal_id0, R.string.app_game_level_ordinal_id0, R.string.app_game_level_ordinal_id0,
            R.string.app_game_level_ordinal_id0, R.string.app_game_level_ordinal_id0, R.string.app_game_level_ordinal_id0, R.string.app_game_level_ordinal_id0,
            R.string.app_game_level_ordinal_id0, R.string.app_game_level_ordinal_id0, R.string.app_game_level_ordinal_id0, R.string.app_game_level_ordinal_id0,
            R.string.app_game_level_ordinal_id0, R.string.app_game_level_ordinal_id0, R.string.app_game_level_ordinal_id0, R.string.app_game_level_ordinal_id0,
            false, false, true, LeaderboardLanguageSetup, LowQualityPref(this), SaveQualityLevel(this))
        // Each TutorialReference also takes positional arguments: an integer id, a Tutorial, two
        // TutorialBoard values, an integer, a string resource and a flag; the list keeps the order
        // written here.
        App.instance.tutorialList = TutorialList(TutorialReference(-1, Tutorial.HOW_TO_PLAY, TutorialBoard.A_1, TutorialBoard.A_3, 3, R.string.app_crbe, false),
            TutorialReference(0, Tutorial.HOW_TO_PLAY, TutorialBoard.A_m1, TutorialBoard.A_m1, 4, R.string.app_crbe, true),
            TutorialReference(1, Tutorial.CRBE, TutorialBoard.A_00, TutorialBoard.A_00, 10000, R.string.app_crbe, true),
            TutorialReference(2, Tutorial.CRBE, TutorialBoard.A_1, TutorialBoard.A_1, 10000, R.string.app_crbe, true),
            TutorialReference(3, Tutorial.CRBE, TutorialBoard.A_1, TutorialBoard.A_2, 10000, R.string.app_crbe, true),
            TutorialReference(4, Tutorial.CRBE, TutorialBoard.A_2, TutorialBoard.A_2, 10000, R.string.app_crbe, true),
            TutorialReference(5, Tutorial.CRBE, TutorialBoard.A_3, TutorialBoard.A_3, 10000, R.string.app_crbe, true),
            TutorialReference(6, Tutorial.CRBE, TutorialBoard.A_3, TutorialBoard.A_3, 10000, R.string.app_crbe, true),
            TutorialReference(-7, Tutorial.HIDDEN_PAIR, TutorialBoard.E_1, TutorialBoard.E_1, 7000, R.string.app_crbe, false),
            TutorialReference(-8, Tutorial.CCM, TutorialBoard.F_1, TutorialBoard.F_1, 7000, R.string.app_crbe, false),
            TutorialReference(-9, Tutorial.NAKED_TRIPLE, TutorialBoard.G_1, TutorialBoard.G_1, 7000, R.string.app_crbe, false),
            TutorialReference(-10, Tutorial.HIDDEN_TRIPLE, TutorialBoard.H_1, TutorialBoard.H_1, 7000, R.string.app_crbe, false),
            TutorialReference(-11, Tutorial.QUAD, TutorialBoard.I_1, TutorialBoard.J_1, 7000, R.string.app_crbe, false),
            TutorialReference(-12, Tutorial.X_WING, TutorialBoard.K_1, TutorialBoard.K_1, 7000, R.string.app_crbe, false),
            TutorialReference(-13, Tutorial.SWORD_FISH, TutorialBoard.L_1, TutorialBoard.L_1, 7000, R.string.app_crbe, false),
            TutorialReference(-14, Tutorial.XY_WING, TutorialBoard.M_1, TutorialBoard.N_1, 7000, R.string.app_crbe, false),
            TutorialReference(-15, Tutorial.JELLY_FISH, TutorialBoard.O_1, TutorialBoard.O_1, 7000, R.string.app_crbe, false),
            TutorialReference(7, Tutorial.HOW_TO_PLAY, TutorialBoard.A_3, TutorialBoard.A_3, 1, R.string.app_more_games, false),
        )
        Logging.logAt(LogLevel.DEBUG, "MyApp", "init END:${System.currentTimeMillis() - initTime}ms (App.instance singleton, DI container)")
    }

    override fun onCreate() {
        val preCreate = System.nanoTime()
        // An install with missing required splits (maybe side-loaded) is disabled and not started
        if (MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits()) {
            val aabid = App.instance
            aabid.initBasics()
            val msg = "onCreate END:${(System.nanoTime() - preCreate)/1000000}ms disableAppIfMissingRequiredSplits!! maybe side load. locale: ${App.instance.locale}"
            Logging.reportSolo(RuntimeException(msg))
            return
        }
        val preCreateEnd = System.nanoTime()
        super.onCreate()
        // The previous default handler is read before it is replaced so CrashHandler can forward
        // to it; a null result is allowed.
        val uncaughtHandle = Thread.getDefaultUncaughtExceptionHandler()
        // Initializing settings for capturing exceptions
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(uncaughtHandle, this))
        val uncaughtHandleEnd = System.nanoTime()
        // Runs after the crash handler is installed, so an uncaught exception thrown during App
        // setup goes through CrashHandler.
        App.instance.onCreate()
        val processEnd = System.nanoTime()
        // Each phase is nanoseconds divided by 1,000,000 in whole ms: construction to onCreate,
        // the split check, handler setup and App.instance.onCreate.
        val t = " preOnCreate:${(preCreate - startTime)/1000000}ms sideLoadCheck:${(preCreateEnd - preCreate)/1000000}ms" +
                " uncaughtHandle:${(uncaughtHandleEnd - preCreateEnd)/1000000}ms App.instance#onCreate:${(processEnd - uncaughtHandleEnd)/1000000}ms"
        val bootUp = (processEnd-startTime)/1000000
        val msg = "onCreate END bootUp:${bootUp}ms$t"
        Logging.logAt(LogLevel.INFO, "MyApp", msg)
        // A boot-up over 5000 ms, such as 6000, is sent through reportCrash as an AnrException;
        // startup itself continues.
        if (bootUp > 5000) {
            Logging.reportCrash(AnrException("MyApp boot up takes ${bootUp}ms >5000ms $msg"))
        }
    }

    /**
     * Reports the first uncaught exception, shows a toast and then hands the
     * exception to the previous handler.
     */
    private class CrashHandler(private val others: Thread.UncaughtExceptionHandler?, private val myApp: MyApp) :
        Thread.UncaughtExceptionHandler {
        /**
         * Volatile, so a value written by one failing thread is visible to others; once it is
         * true, later exceptions skip reporting but are still forwarded.
         */
        @Volatile private var crashing = false

        override fun uncaughtException(thread: Thread, throwable: Throwable) {
            try {
                if (!crashing) {
                    crashing = true
                    App.instance.initBasics()
                    Logging.logAt(LogLevel.INFO, "CrashCompensation", "%%% Uncaught Exception %%%")
                    Logging.logAt(LogLevel.INFO, "CrashCompensation", AppUtil.stackTraceOf(throwable))
                    // Logs a token built by FirebaseToken.compose from a message and a number, and
                    // then the throwable itself goes to reportFiltered.
                    Logging.logMessage(LogLevel.INFO, "ReportCrash", FirebaseToken("", FirebaseToken.compose("Paste this Token to list.", 1118), "").token)
                    Logging.reportFiltered(throwable)
                    Logging.crashPending = true
                    CoroutineScope(Dispatchers.Default).launch {
                        // The toast needs a looper on this background thread
                        Looper.prepare()
                        // The application object is the context for both the string lookup and the
                        // toast.
                        val context: Context = myApp
                        Toasts.slot.value.show(context, context.getString(R.string.app_runtime_exception))
                        Looper.loop()
                    }
                }
            } finally {
                // Sits in finally, so the previous handler gets every exception, first or
                // repeated, even if reporting throws; with no previous handler, nothing further
                // happens here.
                if (others != null) {
                    others.uncaughtException(thread, throwable)
                }
            }
        }
    }
}
