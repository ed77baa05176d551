/*
 * MainActivity is the portrait activity that hosts the OpenGL game screen and ties the app's
 * services to the Android lifecycle. attachBaseContext applies the saved app language before
 * anything else runs. onCreate builds the ScreenRender, the GlView, billing, game services, ads
 * and TheoremReach, in that order, and stores several of them on App.instance() for other code to
 * share. onResume, onPause, onStop and onDestroy then resume, pause or release those same objects.
 * The ScreenRender calls back into this activity for purchases, the text panel and feedback forms.
 * onCreate and the resume, start and stop hooks time their phases and report any hook that takes
 * longer than 5000 ms.
 */
package com.talderix.easysudoku.core

import valvabex.AdsController
import ads.AdsPolicyCallback
import ads.AdsPolicyChecker
import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.screen.App
import app.screen.ClickHandler
import app.screen.TaskRunnable as ClickHandler2
import app.web.TextPanelListener as ClickListenerJ
import app.screen.ScreenRender
import app.screen.TextViewListener as ShopListener
import app.ui2.ToastUtil as Toaster
import app.billing.BillingController
import com.talderix.AnrException
import com.talderix.FirebaseLog
import com.talderix.FirebaseToken
import com.talderix.MyException
import com.talderix.easysudoku.splash.SplashScreenActivity
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.FirebaseIdService
import com.talderix.firebase.Logging
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import app.logging.OnStopLogger as ConfigFetchCallback
import app.logging.FirebaseConfig
import app.crash.CrashCompensation
import app.dialog.AbstractDialog
import app.collections.AppUtil
import app.support.InquiryView
import app.support.NoOpClickListener
import app.logging.OnStopLogger
import game.sudoku.GameState
import app.zenvadex.GameServicesManager
import app.glview.GlView
import app.glview.ViewQueue
import app.housead.HouseAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.locale.AppLanguage
import app.locale.info.WrappedContext
import logging.LogLevel
import app.error2.ErrorReporter
import app.property.PurchaseListener
import app.property.ShopProduct
import sound.SoundManager
import theoremreach.com.theoremreach.TheoremReach
import util.ActivityHelper
import app.web.HttpGetCallback
import app.web.HttpGetTask
import java.util.Locale
import java.util.TimeZone

/**
 * MainActivity
 *
 */
class MainActivity : Activity(), InquiryView.SubmitListener, ShopListener, PurchaseListener {
    /**
     * The GL surface built in onCreate and added to the root layout. onPause, onResume, onStop and
     * onDestroy pass their lifecycle calls on to it, so using it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _glView: GlView
    private lateinit var _screenRender: ScreenRender
    /**
     * onResume builds a new store client on this controller's repository, and onDestroy ends its
     * connection.
     */
    private lateinit var _billingController: BillingController
    /**
     * Made by the app module's factory in onCreate and shared with the ScreenRender, its dialog
     * screen and the game services dialog, so all of them use the same instance.
     */
    private lateinit var _gameServices: GameServicesManager
    /**
     * Created on the first onSubmit and reused after that. onActivityResult only fills in the
     * email field when this is non-null.
     */
    private var feedbackFragment: InquiryView? = null

    /** The screen render once onCreate has built it, else null. */
    val screenRender: ScreenRender?
        get() = if (::_screenRender.isInitialized) _screenRender else null

    /**
     * Screen size pair, the first is the width and the second is the height.
     * This value may be `null`. If `null` restart activity.
     */
    private val screenSize = App.instance().screenSize

    /**
     * Send inquiry from in-game form.
     */
    override fun onSubmit(formMode: InquiryView.FormMode, caller: String, contentsAppend: String) {
        // Builds the InquiryView on first use. Both branches then send the same submit call to the
        // one shared instance.
        if (feedbackFragment == null) {
            feedbackFragment = InquiryView(this)
            feedbackFragment!!.onSubmit(this, formMode, caller, contentsAppend)
        } else {
            feedbackFragment!!.onSubmit(this, formMode, caller, contentsAppend)
        }
    }

    /**
     * Set locale (preference -> configuration)
     *
     * @param newBase base
     */
    override fun attachBaseContext(newBase: Context) {
        // Start time in nanoseconds. It is used at the end to measure how long attaching the
        // localized context took.
        val start = System.nanoTime()
        val appLanguage = AppLanguage.resolveFromPrefs(newBase)
        val text = appLanguage.localeInfo.text

        // Two or fewer characters give a language-only locale. Longer text is read as language
        // plus region, so "pt_BR" becomes Locale("pt", "BR") from characters 0–2 and 3–5.
        val locale = if (text.count() <= 2) {
            Locale(text)
        } else {
            Locale(text.substring(0, 2), text.substring(3, 5))
        }

        val configuration = newBase.resources.configuration
        // From API 24 the locale list and the process default list are also set, so lookups that
        // use the list get the same locale. Older versions only set the single locale.
        val updatedContext = if (Build.VERSION.SDK_INT >= 24) {
            configuration.setLocale(locale)
            val localeList = LocaleList(locale)
            LocaleList.setDefault(localeList)
            configuration.setLocales(localeList)
            newBase.createConfigurationContext(configuration)
        } else {
            configuration.setLocale(locale)
            newBase.createConfigurationContext(configuration)
        }

        // The wrapped, localized context is what the activity attaches to, so every resource
        // lookup after this uses the chosen language.
        val wrappedContext = WrappedContext(updatedContext)
        super.attachBaseContext(wrappedContext)

        // Nanoseconds are divided by 1,000,000 to get milliseconds. For example, 6,200,000,000 ns
        // is 6200 ms, which is over 5000 and so is reported as an AnrException.
        val d = (System.nanoTime() - start) / 1000000
        val msg = "attachBaseContext END:" + d + "ms"
        logDebug(msg)
        if (d > 5000) {
            Logging.reportSolo(AnrException("take " + d + "ms >" + 5000 + "ms " + msg))
        }
    }

    /**
     * Invoked by clicking consumable product in shop.
     */
    override fun onPurchase(iabItem: ShopProduct) {
        val controller = _billingController
        // The lookup returns null when the store has no details for this SKU, for example when the
        // billing connection never loaded them. That sends control to the failure branch.
        val skuDetails = controller.skuDetailsMap[iabItem.sku]
        controller.logInfo("onBuyIABItemClicked sku: $skuDetails")
        if (skuDetails != null) {
            controller.logEvent("ClickToBuy", iabItem)
            // Only products flagged needsLock set the screen render busy while the purchase flow
            // is open.
            if (iabItem.needsLock) {
                controller.screenRender.setBusy(true)
            }
            val params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()
            // Launches the store's purchase flow on top of this activity, using the SKU details
            // that were just looked up.
            controller.billingRepository.playStoreBillingClient.launchBillingFlow(this, params)
        } else {
            // The localized "failed connecting store" text is shown through the screen render,
            // logged and reported. No purchase flow is started.
            val message = getString(R.string.app_failed_connecting_store)
            controller.screenRender.onBillingFailed(message)
            controller.logInfo("onBuyIABItemClicked $message")
            Logging.reportSolo(MyException("onBuyIABItemClicked skuDetails null!!"))
        }
        // Logs a summary of the stored property data after either branch.
        logDebug("$$ Pre BillingController:" + App.instance().propertyData.summary())
    }

    /**
     * Show text panel (mainly *self-documents*).
     *
     * @param gaScreen title text
     * @param url urlString
     * @param titleMsg revert message name
     */
    override fun showTextPanel(gaScreen: String, url: String, titleMsg: String) {
        // Sets the title, shows the loading text, then builds a callback that fetches the URL into
        // textArea. The back button gets a ClickHandler holding that callback and the panel.
        val myTextViewTittle = findViewById<TextView>(R.id.myTextViewTittle)
        myTextViewTittle.text = gaScreen
        val textArea = findViewById<TextView>(R.id.textArea)
        val loading = getString(R.string.app_loading)
        textArea.text = loading
        val task = HttpGetCallback(url, ClickListenerJ(titleMsg, this, gaScreen, textArea))
        val myTextView = findViewById<LinearLayout>(R.id.myTextView)
        findViewById<View>(R.id.myTextViewBack).setOnClickListener(ClickHandler(task, myTextView))
        // Giving the panel a click listener makes it clickable, so taps on it are consumed there
        // and do not reach the GL view underneath.
        myTextView.setOnClickListener(NoOpClickListener.INSTANCE)
        // While the panel is visible, isOverlayHidden is false, so back and menu keys are not
        // passed to the screen layers.
        myTextView.visibility = View.VISIBLE
    }

    /**
     * Log debug.
     *
     * @param msg message
     */
    fun logDebug(msg: String) {
        // Logs at INFO level under the "MainActivity" tag, even though the method is named
        // logDebug.
        Logging.logAt(LogLevel.INFO, "MainActivity", msg)
    }

    /**
     * Can it manipulate the game screen?
     *
     * @return is overlay hidden
     */
    val isOverlayHidden: Boolean
        get() {
            //Check that both overlay layouts are hidden.
            val feedbackView = findViewById<View>(R.id.feedbackView)
            // Looks up both overlays on every read. It is true only when neither is VISIBLE, and
            // both GONE and INVISIBLE count as hidden.
            val myTextView = findViewById<View>(R.id.myTextView)
            return feedbackView.visibility != View.VISIBLE &&
                    myTextView.visibility != View.VISIBLE
        }

    /**
     * Process activity result.
     *
     * @param requestCode The integer request code originally supplied to
     * startActivityForResult(), allowing you to identify who this result came from.
     * @param resultCode The integer result code returned by the child activity
     * through its setResult().
     * @param intent An Intent, which can return result data to the caller
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Two independent checks follow, one per request code: 9001 for the game services sign-in
        // result and 1012 for the feedback email autofill.
        super.onActivityResult(requestCode, resultCode, intent)

        // For game services.
        run {
            with(_gameServices) {
                when (requestCode) {
                    // The result code is turned into a name only for logging. Any code other than
                    // OK, CANCELED or FIRST_USER logs as null.
                    9001 -> {
                        // This is result, not sign-in request.
                        var message: String
                        val resultStr = when (resultCode) {
                            Activity.RESULT_OK ->
                                "RESULT_OK"
                            Activity.RESULT_CANCELED ->
                                "RESULT_CANCELED"
                            Activity.RESULT_FIRST_USER ->
                                "RESULT_FIRST_USER"
                            else ->
                                null
                        }
                        logInfo("onActivityResult() resultCode: $resultStr intent: $intent")
                        // The signed in account is stored in the result.
                        val task = GoogleSignIn.getSignedInAccountFromIntent(intent)
                        try {
                            // Google account
                            val googleAccount: GoogleSignInAccount? = task.getResult(ApiException::class.java)
                            if (googleAccount != null) {
                                onConnected2(googleAccount, true)
                            } else {
                                // A null account is turned into an NPE so that it goes through the
                                // same disconnect and error handling as an API failure.
                                throw NullPointerException("GoogleSignInAccount is null.")
                            }
                        } catch (e: NullPointerException) {
                            // A null exception message becomes an empty string, so
                            // handleException2 always gets a non-null message.
                            message = e.message?.let {
                                if (it.isNotEmpty()) {
                                    it
                                } else {
                                    ""
                                }
                            } ?: ""
                            // The state is marked disconnected first, then the exception is handed
                            // over with its message and the final flag set to true.
                            onDisconnected2()
                            handleException2(e, message, true)
                        } catch (e: ApiException) {
                            // The ApiException status code indicates the detailed failure reason.
                            message = e.message?.let {
                                if (it.isNotEmpty()) {
                                    it
                                } else {
                                    ""
                                }
                            } ?: ""
                            onDisconnected2()
                            handleException2(e, message, true)
                        }
                    }
                }
            }
        }

        // For feedback autofill.
        run {
            when (requestCode) {
                // This runs only while a feedback form exists and the picker returned RESULT_OK. A
                // null intent shows a toast. Otherwise the account name extra is written into the
                // form's email field.
                1012 -> {
                    if (feedbackFragment != null && resultCode == Activity.RESULT_OK) {
                        if (intent == null) {
                            Toaster.showToast2(feedbackFragment!!.activity, R.string.app_failed_to_get_email_address)
                        } else {
                            val accountEmail = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
                            val emailEditText = feedbackFragment!!.activity.findViewById<EditText>(R.id.emailEditText)
                            emailEditText.setText(accountEmail)
                        }
                    }
                }
            }
        }
    }

    /**
     * Is touched back key.
     * Closes an open overlay ('Web full-screen panel(myTextView)' or 'feedback(feedbackView)'),
     * otherwise passes the key to the screen layers from the top.
     */
    override fun onBackPressed() {
        // The overlays are checked in a fixed order: feedback first, then the text panel. Each
        // press closes at most one of them, restores sound and hides the navigation bar again.
        if (findViewById<View>(R.id.feedbackView).visibility == View.VISIBLE) {
            ActivityHelper.unmute(this)
            ActivityHelper.hideNavigationBar(this)
            findViewById<View>(R.id.feedbackView).visibility = View.GONE
        } else if (findViewById<View>(R.id.myTextView).visibility == View.VISIBLE) {
            ActivityHelper.unmute(this)
            ActivityHelper.hideNavigationBar(this)
            findViewById<View>(R.id.myTextView).visibility = View.GONE
        } else if (isOverlayHidden) {
            // The layers are walked from the last index (the top) down. The first active layer
            // that returns true consumes the press. super is never called, so back does not finish
            // the activity.
            val render = _glView._abstractScreenRender
            for (i in render.layers.size - 1 downTo 0) {
                val layer = render.layers[i]
                if (layer.isActive() && layer.onBackPressed()) {
                    return
                }
            }
        }
    }

    /**
     * Called when the activity is starting.
     * Builds the screen render, the GL view, the layout and the services.
     *
     * @param savedInstanceState If the activity is being re-initialized after
     * previously being shut down, this Bundle contains the data it most recently supplied in
     * onSaveInstanceState(Bundle). Otherwise it is null.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Each tN marks the boundary of one startup phase. The differences between them give the
        // per-phase times that are logged at the end.
        var t2: Long = 0
        val t1 = System.nanoTime()

        var t3: Long = 0
        var t4: Long = 0
        var t5: Long = 0
        var t6: Long = 0
        var t7: Long = 0
        var t8: Long = 0
        var t9: Long = 0
        var t10: Long = 0
        var t11: Long = 0
        var t12: Long = 0

        logDebug("onCreate START")
        // super.onCreate runs before any views or services are built.
        super.onCreate(savedInstanceState)

        // The crash compensation check runs only when the remote config flag is on. Any exception
        // inside it is reported, and onCreate carries on.
        if (FirebaseConfig.ACCESSOR.getValue(FirebaseConfig.crashCompensationAble)) {
            //put crash compensation.
            val module = "CrashCompensation"
            Logging.logAt(LogLevel.INFO, module, "check() called.")
            try {
                //Clear old running task.
                CrashCompensation.crashCompensationTask = null

                //Load web list and compare myToken
                //FirebaseIdService.getToken() may return `null`, then ignore check.
                val myToken = FirebaseIdService.getToken(this)
                if (myToken != null) {
                    //compensation is needed when the remote list contains myToken.
                    val tokenList = FirebaseConfig.getString(FirebaseConfig.crashCompensationToken)
                        .split(Regex(","))
                    val compensationNeededFlag = tokenList.any { it == myToken }

                    Logging.logAt(LogLevel.INFO, module, "RemoteConfig token: $tokenList")
                    Logging.logAt(LogLevel.INFO, module, "needToCompensate: $compensationNeededFlag myToken is [$myToken]")
                    if (compensationNeededFlag) {
                        //make task and execute at onResume.
                        val filePath = App.instance().appModule.compensationUrl
                        val url = filePath + myToken
                        CrashCompensation.crashCompensationTask = HttpGetTask(
                            url,
                            "qlTvOU4oeSA6MHhT4oeSAgBuRs6GCnzJiZt7h5wQT4YeQa9I2gLiWbwR2ajLDeRm",
                            "az7EhESIraYdJJys0YUR2ajLDeRmHh9PciZt74z22dFDF9Zf6EQ9HuVk0S3SJA6W"
                        )
                        Logging.logAt(LogLevel.INFO, module, "check() Load web list start.")
                    }

                } else {
                    //FirebaseIdService.getToken() return null!
                    Logging.logAt(LogLevel.INFO, module, "myToken is null.")
                }
            } catch (e: Exception) {
                //There is a possibility that some of the old models do not work properly.
                Logging.reportSolo(e)
            }
        }

        t2 = System.nanoTime()
        // Clears the shared OnStopLogger logger during startup.
        OnStopLogger.logger = null

        val appLanguage = AppLanguage.resolveFromContext(this)
        // Dialogs read this label for the current language, so it is set before the ScreenRender
        // and its dialogs are built.
        AbstractDialog.localeLabel = appLanguage.localeInfo.label

        // If the screen size is missing, a 10×10 placeholder size keeps construction going, and
        // onPostResume then restarts the splash activity.
        val width = screenSize?.first ?: 10
        val height = screenSize?.second ?: 10
        logDebug("(screen:$width/$height)")

        // This activity registers itself as the text panel, purchase and feedback listener on the
        // dialog screen. These registrations are how showTextPanel, onPurchase and onSubmit get
        // called.
        _screenRender = ScreenRender(this, appLanguage, width, height)
        _screenRender.dialogScreen._myTextViewListener = this
        _screenRender.dialogScreen._onBoughtIABItemListener = this
        _screenRender.dialogScreen._feedbackListener = this

        t3 = System.nanoTime()
        // Create a GlView
        val holder = GlView.GlViewHolder(this)
        val view = holder.view
        view._abstractScreenRender = _screenRender
        _screenRender._queGlThread = ViewQueue(holder)
        view.setRenderer(_screenRender)
        _glView = holder.view

        t4 = System.nanoTime()

        // The layout has to be inflated before the findViewById calls below can find root,
        // feedbackView and myTextView.
        setContentView(R.layout.activity_main)

        t5 = System.nanoTime()
        //Hide the navigation bar.
        ActivityHelper.hideNavigationBar(this)

        // No transition animation is played, the screen stays on while the activity is shown, and
        // the orientation is locked to portrait.
        overridePendingTransition(0, 0)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        t6 = System.nanoTime()

        // Register GlView to layout.
        findViewById<FrameLayout>(R.id.root).addView(_glView)

        findViewById<View>(R.id.feedbackView).bringToFront()
        findViewById<View>(R.id.myTextView).bringToFront()

        t7 = System.nanoTime()
        // The billing controller needs the ScreenRender so it can report busy state and failures.
        _billingController = BillingController(this, _screenRender)

        t8 = System.nanoTime()
        // Game services are made from a factory and assigned to each holder that uses them before
        // the registrar is called.
        _gameServices = App.instance().appModule.gameServicesFactory.invoke(this, _screenRender)
        _screenRender._gameServices = _gameServices
        _screenRender.dialogScreen._gameServices = _gameServices
        _screenRender.dialogScreen.gameServicesDialog._gameServices = _gameServices

        App.instance().appModule.gameServicesRegistrar.invoke(_gameServices)

        t9 = System.nanoTime()
        // The ads controller is stored on App, where onStart, onResume, onPause, onStop and
        // onDestroy read it back. Each ad network is told about onCreate.
        val adsConfig = App.instance().appModule.adsConfigFactory.invoke(_screenRender, appLanguage, _screenRender.adsStateSignal)
        App.instance().adsController = AdsController(this, adsConfig)
        for ((_, adn) in App.instance().adsController.adnMap) {
            adn.logLifecycle("onCreate")
        }

        t10 = System.nanoTime()
        //TheoremReach
        val theoremReachService = App.instance().appModule.theoremReachFactory.invoke(this, _screenRender)
        App.instance().theoremReachService = theoremReachService

        t11 = System.nanoTime()
        // The screen is locked before consent info is requested, and ClickHandler2 wraps this
        // activity for the request.
        _screenRender.logInfo("requestConsentInfoUpdate screen lock")
        _screenRender.setScreenLock(true, false, null)
        _screenRender.requestConsentInfo(ClickHandler2(this), false)

        //Exit
        t12 = System.nanoTime()
        //individual time
        val it1 = (t2 - t1) / 1000000
        val it2 = (t3 - t2) / 1000000
        val it3 = (t4 - t3) / 1000000
        val it4 = (t5 - t4) / 1000000
        val it5 = (t6 - t5) / 1000000
        val it6 = (t7 - t6) / 1000000
        val it7 = (t8 - t7) / 1000000
        val it8 = (t9 - t8) / 1000000
        val it9 = (t10 - t9) / 1000000
        val it10 = (t11 - t10) / 1000000
        val it11 = (t12 - t11) / 1000000
        //log
        val it = StringBuilder()
            .append(" crashCompensationCheck:").append(it1).append("ms")
            .append(" screenRender:").append(it2).append("ms")
            .append(" glView:").append(it3).append("ms")
            .append(" setContentView:").append(it4).append("ms")
            .append(" setWindowFlag:").append(it5).append("ms")
            .append(" setViews:").append(it6).append("ms")
            .append(" billingController:").append(it7).append("ms")
            .append(" playGameService:").append(it8).append("ms")
            .append(" adsNetworkInitiate:").append(it9).append("ms")
            .append(" theoremReachInitiate:").append(it10).append("ms")
            .append(" requestConsentInfoUpdate:").append(it11).append("ms")
            .toString()
        //time
        val t = (t12 - t1) / 1000000
        val itt = "onCreate END:$t" + "ms"
        logDebug(itt + it)

        // Startup longer than 5000 ms is reported with the full per-phase breakdown.
        if (t > 5000) {
            Logging.reportSolo(AnrException("take " + t + "ms >" + 5000 + "ms " + itt + it))
        }

        // build information
        logDebug(FirebaseToken().toString())
    }

    /**
     * Activity destruction
     */
    override fun onDestroy() {
        // The teardown below reverses onCreate: the GL view, billing, ad networks, TheoremReach,
        // the database and the house ad.
        super.onDestroy()
        logDebug("onDestroy")

        //glView
        _glView.destroy()

        //BillingController
        val r = _billingController.billingRepository
        // Ends the current client's connection. onResume builds a fresh client, so this only
        // affects the latest one.
        r.playStoreBillingClient.endConnection()
        ErrorReporter.handler?.onLog(LogLevel.INFO, "BillingRepository", "endDataSourceConnections")
        // Clears the purchased flag on every ShopProduct value. Ownership is then unknown until
        // the store reports it again.
        ShopProduct.values().forEach {
            it.purchased = false
        }

        //AdsController
        val adsController = App.instance().adsController
        // Each network drops its activity reference. The networks themselves stay registered on
        // the ads controller.
        for ((_, adn) in adsController.adnMap) {
            adn.logLifecycle("onDestroy")
            adn.activity = null
        }

        //TheoremReach
        App.instance().theoremReachService.activity = null

        //close DB
        val db = _screenRender.gameController.session.store.dbHelper()
        db.log("onDestroy db.close")
        db.database.close()

        //house ad
        HouseAd.activeAd = null
    }

    /**
     * Called when a key was pressed down and not handled by any of the views
     * inside of the activity.
     * The 'Menu' key is passed to the screen layers from the top.
     *
     * @param keyCode The value in event.keyCode.
     * @param event Description of the key event.
     * @return the result of the super class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        logDebug("onKeyDown pressed keyCode:$keyCode event:$event")

        //Android's speciality, touched 'Menu' button.
        val menuKeyCode = 82
        // The menu key is passed down the layers only while no overlay is open, top layer first,
        // stopping at the first active layer that handles it. The method still returns super's
        // result in every case.
        if (keyCode == menuKeyCode && isOverlayHidden) {
            val render = _glView._abstractScreenRender
            for (i in render.layers.size - 1 downTo 0) {
                val layer = render.layers[i]
                if (layer.isActive() && layer.onMenuPressed()) {
                    break
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Activity pause
     */
    override fun onPause() {
        // Game services, the game state, GL, sound, ads, TheoremReach and the ads stop timer are
        // paused, in that order.
        super.onPause()
        logDebug("onPause")

        //GamesServiceManager
        with(_gameServices) {
            logInfo("onPause()")
            // Disconnects only when a sign-in client exists, the connection is up, a user is
            // signed in and disconnectOnPause is set.
            if (signInClient != null && isConnected && isSignedIn() && disconnectOnPause) {
                disconnect()
            }
        }

        //ScreenRender
        val controller = _screenRender.gameController
        // Locks the same controller monitor that onResume uses, so pausing and resuming never
        // interleave their state changes.
        synchronized(controller) {
            if (controller.isReady()) {
                val state = controller.stateHolder.currentState()
                val pausing = controller._activityOnPausing
                val thread = Thread.currentThread().toString()
                controller.log("activityPause PRE gameState:$state {_activityOnPausing:$pausing} $thread")
                // The pausing flag is set before the state changes, so code that checks it sees
                // the pause in progress.
                controller._activityOnPausing = true
                val current = controller.stateHolder.currentState()
                // A running game moves from IN_PROGRESS to PAUSE, asks for the pause dialog and
                // pauses the session. A game already in PAUSE only pauses the session.
                // NOT_YET_STARTED, END and PAUSING are left unchanged.
                if (current != GameState.NOT_YET_STARTED && current != GameState.END && current != GameState.PAUSING) {
                    if (current == GameState.IN_PROGRESS) {
                        controller.stateHolder.changeState(GameState.PAUSE, System.currentTimeMillis())
                        controller._onInvokeDialogListener.onInvokeDialog(!controller.pauseDialog.isShowing)
                    }
                    controller.session.pause()
                }
                controller.log("activityPause POST gameState:" + controller.stateHolder.currentState())
            }
        }

        //glView
        _glView.onPause()

        //Sound
        CoroutineScope(SoundManager.dispatcher).launch {
            SoundManager.pause()
        }

        //AdsController
        for ((_, adn) in App.instance().adsController.adnMap) {
            adn.logLifecycle("onPause")
        }

        //TheoremReach
        App.instance().theoremReachService
        TheoremReach.getInstance().onPause()

        //Remember when the ads stop was paused.
        if (App.instance().isAdsReady("onPause")) {
            val propertyData = App.instance().propertyData
            synchronized(propertyData) {
                if (propertyData.adsStopEnabled) {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (propertyData.adsStopEndTime - currentTimeMillis > 0L) {
                        propertyData.adsStopPauseTime = currentTimeMillis
                        Logging.logAt(LogLevel.INFO, "PropertyData", "setAdsStopOnPauseTime Ads stop time remains.")
                    } else {
                        propertyData.adsStopEndTime = 0L
                        Logging.logAt(LogLevel.INFO, "PropertyData", "setAdsStopOnPauseTime Time is up. _adsStopEndTime was set 0.")
                    }
                    propertyData.save()
                }
            }
        }
    }


    /**
     * Check that the screen size is available.
     */
    override fun onPostResume() {
        // Width decides the wait: below 700 it is 200 ms, otherwise 10 ms. After the wait the
        // shared screen-ready latch is counted down.
        super.onPostResume()
        if (screenSize != null) {
            CoroutineScope(Dispatchers.Default).launch {
                val wait: Long = if (screenSize.first < 700) {
                    200
                } else {
                    10
                }
                delay(wait)
                App.instance().screenReadyLatch.countDown()
            }
        } else {
            // Without a screen size, the splash activity is started and this one finished from a
            // background coroutine. The crash report below is sent at once, without waiting for
            // that coroutine.
            val msg = "onPostResume screenSize is null. restart class:" + SplashScreenActivity::class.java.toString()
            Logging.logAt(LogLevel.WARN, "MainActivity", msg)
            val splashClass = SplashScreenActivity::class.java
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    startActivity(Intent(this@MainActivity, splashClass))
                    finish()
                } catch (e: Exception) {
                    Logging.logAt(LogLevel.WARN, "MainActivity", "activity#restart() failed. $e")
                    // If the restart throws, finish is tried alone. When that also fails, the
                    // first error is attached to the second as suppressed before reporting.
                    try {
                        finish()
                        Logging.logAt(LogLevel.WARN, "MainActivity", "activity#restart() failed. -> activity#finish succeeded.")
                        Logging.reportCrash(e)
                    } catch (e2: Exception) {
                        e2.addSuppressed(e)
                        Logging.reportCrash(e2)
                    }
                }
            }
            Logging.reportCrash(MyException("MainActivity screenSize is null. restarted."))
        }
        logDebug("onPostResume END")
    }

    /**
     * Activity resume
     */
    override fun onResume() {
        // t1 to t10 split resume into phases for the timing log at the end.
        val t1 = System.nanoTime()
        super.onResume()
        logDebug("onResume")

        val t2 = System.nanoTime()
        //OpenGl (Called before ScreenRender).
        _glView.onResume()

        val t3 = System.nanoTime()
        //BillingController
        val repository = _billingController.billingRepository
        ErrorReporter.handler?.onLog(LogLevel.INFO, "BillingRepository", "startDataSourceConnections")
        // Each resume builds a new client with pending purchases enabled and the repository as
        // purchase listener, replacing the reference, then starts its connection.
        repository.playStoreBillingClient = BillingClient.newBuilder(repository.context.applicationContext)
            .enablePendingPurchases()
            .setListener(repository)
            .build()
        repository.startConnection()

        val t4 = System.nanoTime()
        //ScreenRender
        val controller = _screenRender.gameController
        // Clears the pausing flag. The pause dialog is asked for again only when the game is in
        // PAUSE, no result, menu or settings dialog is open, and the controller allows it.
        synchronized(controller) {
            if (controller.isReady()) {
                val state = controller.stateHolder.currentState()
                val pausing = controller._activityOnPausing
                val thread = Thread.currentThread().toString()
                controller.log("activityResume PRE gameState:$state {_activityOnPausing:$pausing} $thread")
                controller._activityOnPausing = false
                if (controller.stateHolder.currentState() == GameState.PAUSE &&
                    !controller.resultDialog.isShowing &&
                    !controller.menuDialog.isOpen &&
                    !controller.settingsDialog.isShowing &&
                    controller.canShowPauseDialog()
                ) {
                    controller._onInvokeDialogListener.onInvokeDialog(!controller.pauseDialog.isShowing)
                }
                controller.log("activityResume POST gameState:" + controller.stateHolder.currentState())
            }
        }

        val t5 = System.nanoTime()
        //GamesServiceManager (Signs in with the last signed-in account.)
        with(_gameServices) {
            // Silent sign-in is tried only when autoSignIn is set.
            if (autoSignIn) {
                logInfo("onResume() autoSignIn: true -> call signInSilently.")
                signInSilently(0)
            } else {
                logInfo("onResume() autoSignIn: false")
            }
        }

        val t6 = System.nanoTime()
        //Fetch Firebase Remote Config (12 hours).
        FirebaseConfig.ACCESSOR.fetch(App.instance().remoteConfig, (60 * 60 * 12).toLong(), ConfigFetchCallback)

        val t7 = System.nanoTime()
        //Sound
        val context = applicationContext
        // applicationContext is read on the main thread before the coroutine resumes sound on
        // SoundManager's dispatcher.
        CoroutineScope(SoundManager.dispatcher).launch {
            SoundManager.resume(context)
        }

        val t8 = System.nanoTime()
        //AdsController(after ScreenRender)
        val adsController = App.instance().adsController
        // The ads controller is marked foreground and this activity is attached. The policy check
        // gets 0 when forceCheck is set, otherwise 259200. Every network is then attached and
        // marked active.
        adsController.isForeground.set(true)
        adsController.activityHolder.attach(this)
        val checker = AdsPolicyChecker.getInstance(this, adsController.adsConfig)
        checker.check(this, if (checker.settings.forceCheck) 0L else 259200L, AdsPolicyCallback)
        for ((_, adn) in adsController.adnMap) {
            adn.logLifecycle("onResume")
            adn.attach(this)
            adn.isActive.set(true)
        }
        val t9 = System.nanoTime()
        // Test mode fixes both orders to the first three entries in the map's iteration order, so
        // it needs at least three registered networks.
        adsController.load("resume")
        if (AppUtil.isTestMode) {
            //Fixed order of the registered networks.
            val entries = adsController.adnMap.toList()
            adsController.primaryOrder[0] = entries[0].first
            adsController.primaryOrder[1] = entries[1].first
            adsController.primaryOrder[2] = entries[2].first
            adsController.secondaryOrder[0] = entries[0].first
            adsController.secondaryOrder[1] = entries[1].first
            adsController.secondaryOrder[2] = entries[2].first
            adsController.applyOrder()
        } else {
            // Outside test mode the four parsed weight parts are split in two. The first two fill
            // the primary order and the last two the secondary order, then the order is applied.
            val weights = adsController.readWeights(false)
            val parsed = adsController.parseWeights(weights.first, weights.second, weights.third, weights.fourth)
            adsController.fillOrder(adsController.primaryOrder, parsed.first, parsed.second)
            adsController.fillOrder(adsController.secondaryOrder, parsed.third, parsed.fourth)
            adsController.applyOrder()
        }
        adsController.log("resume " + (System.nanoTime() - t9) / 1000000 + "ms")

        //TheoremReach
        App.instance().theoremReachService
        // runBlocking holds the main thread until the TheoremReach instance's onResume returns.
        runBlocking {
            TheoremReach.getInstance().onResume(this@MainActivity)
        }

        //AdsControllerHolder
        if (App.instance().isAdsReady("onResume")) {
            App.instance().propertyData.onResumeAds()
        }

        val t10 = System.nanoTime()
        val it1 = (t2 - t1) / 1000000
        val it2 = (t3 - t2) / 1000000
        val it3 = (t4 - t3) / 1000000
        val it4 = (t5 - t4) / 1000000
        val it5 = (t6 - t5) / 1000000
        val it6 = (t7 - t6) / 1000000
        val it7 = (t8 - t7) / 1000000
        // The last phase, it8, covers everything from sound through ads and TheoremReach to t10.
        val it8 = (t10 - t8) / 1000000
        val it = StringBuilder()
            .append(" superOnResume:").append(it1).append("ms")
            .append(" glViewOnResume:").append(it2).append("ms")
            .append(" billingControllerOnResume:").append(it3).append("ms")
            .append(" screenRender:").append(it4).append("ms")
            .append(" gameServiceOnResume:").append(it5).append("ms")
            .append(" remoteConfigFetch:").append(it6).append("ms")
            .append(" sound:").append(it7).append("ms")
            .append(" monetizeOnResume:").append(it8).append("ms")
            .toString()
        val t = (t10 - t1) / 1000000
        val itt = "onResume END:$t" + "ms"
        logDebug(itt + it)
        if (t > 5000) {
            Logging.reportSolo(AnrException("take " + t + "ms >" + 5000 + "ms " + itt + it))
        }
    }

    /**
     * Called when the [activity][MainActivity] is becoming visible to the user.
     *
     * @see .onCreate
     * @see .onStop
     */
    override fun onStart() {
        // Only logs the start for each ad network and times the hook.
        val start = System.nanoTime()
        super.onStart()
        logDebug("onStart")

        val j = App.instance().adsController
        for ((_, adn) in j.adnMap) {
            adn.logLifecycle("onStart")
        }

        val d = (System.nanoTime() - start) / 1000000
        val msg = "onStart END:" + d + "ms"
        logDebug(msg)
        if (d > 5000) {
            Logging.reportSolo(AnrException("take " + d + "ms >" + 5000 + "ms " + msg))
        }
    }

    /**
     * [activity][MainActivity] is no longer visible to the user.
     *
     * @see .onStart
     */
    override fun onStop() {
        val tou1 = System.nanoTime()
        super.onStop()
        logDebug("onStop")

        val tou2 = System.nanoTime()
        //GlView
        _glView.stop()

        val tou3 = System.nanoTime()
        //AdsController
        val ac = App.instance().adsController
        ac.isForeground.set(false)
        for ((_, adn) in ac.adnMap) {
            adn.logLifecycle("onStop")
            adn.isActive.set(false)
        }

        val tou4 = System.nanoTime()
        val it1 = (tou2 - tou1) / 1000000
        val it2 = (tou3 - tou2) / 1000000
        val it3 = (tou4 - tou3) / 1000000
        val it = StringBuilder()
            .append(" superOnStop:").append(it1).append("ms")
            .append(" glViewOnStop:").append(it2).append("ms")
            .append(" adsControllerOnStop:").append(it3).append("ms")
            .toString()
        // Uptime is measured from AppUtil.startTime to now. The start time is printed in the
        // Asia/Tokyo zone and labelled TYO.
        val tou = (tou4 - tou1) / 1000000
        val timeMs = System.currentTimeMillis()
        val startTime = AppUtil.startTime
        val timeSinceUp = timeMs - startTime
        val timeUpFormat = ActivityHelper.formatDuration(timeSinceUp)
        val a = TimeZone.getTimeZone("Asia/Tokyo")
        val timeStr = ActivityHelper.formatTime(a, startTime)
        logDebug("[Up: $timeUpFormat from $timeStr(TYO)]")
        val itt = "onStop END:" + tou + "ms" + it
        logDebug(itt)

        // The stop timing goes to the remote log only when a crash is pending or console logging
        // is on. crashPending is then cleared, so a pending crash causes at most one such report.
        val l = FirebaseLog(Logging.prefix("LoggingOnStop") + " " + itt)
        if (Logging.crashPending || Logging.consoleEnabled) {
            Logging.reportFiltered(l)
        } else {
            Logging.log(LogLevel.DEBUG, "LoggingOnStop", "reportOnStop|loggingOnStop false / $itt")
        }
        Logging.crashPending = false

        // A stop longer than 5000 ms is reported with the phase breakdown.
        if (tou > 5000) {
            Logging.reportSolo(AnrException("take " + tou + "ms >" + "5000ms " + itt))
        }
    }

    /**
     * Nothing is written to the bundle, and super is not called, so not even view hierarchy state
     * is saved for recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {}

    /**
     * Notification that the window of this activity has gained or lost focus.
     * If the activity has now gained focus (hasFocus=true), hide the system
     * navigation bar.
     *
     * @param hasFocus The new focus state.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            //Hide navigation-bar where softkey etc.
            ActivityHelper.hideNavigationBar(this)
        }
    }
}
