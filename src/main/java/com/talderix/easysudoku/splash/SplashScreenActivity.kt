/*
 * Shows a full-screen splash image and then hands off to the main screen. onCreate installs a
 * CiLogoView, hides the system bars, locks portrait, keeps the screen on and times each step. The
 * view's first onDraw crops and draws the logo. It then starts a background coroutine that waits
 * on App, may count down App.instance.dbLatch, pads to about 500 ms and posts StartMainRunnable to
 * the main handler. Back is ignored and every key-down is consumed meanwhile.
 */
package com.talderix.easysudoku.splash

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import com.talderix.AnrException
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.Logging
import app.screen.App
import app.collections.AppUtil
import analytics.flurry.DelayHelper
import startup.StartMainRunnable
import logging.LogLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashScreenActivity : Activity() {
    companion object {}

    init {
        Logging.logAt(LogLevel.INFO, "SplashScreenActivity", "init")
        // Runs when the activity object is constructed, before onCreate, so the target is cleared
        // before any splash work starts.
        App.instance.launchTarget = null
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public override fun onCreate(savedInstanceState: Bundle?) {
        // The timestamps split onCreate into view construction, setContentView and window setup;
        // each difference is nanoseconds divided by 1,000,000, giving whole milliseconds.
        val start = System.nanoTime()
        super.onCreate(savedInstanceState)
        Logging.logAt(LogLevel.INFO, "SplashScreenActivity", "onCreate start")
        val ciLogoView = CiLogoView(this)
        val start2 = System.nanoTime()
        setContentView(ciLogoView)
        val start3 = System.nanoTime()

        // Hide the status bar.
        AppUtil.hideSystemBars(this)

        // Zero for both animations turns off the activity transition.
        overridePendingTransition(0, 0)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val start4 = System.nanoTime()

        val diffA = (start2-start)/1000000
        val diffB = (start3-start2)/1000000
        val diffC = (start4-start3)/1000000
        val performSetup = " newCiLogoView:${diffA}ms setContentView:${diffB}ms setWindowFlag:${diffC}ms"
        val diffTotal = (start4-start)/1000000
        val performMsg = "onCreate END:${diffTotal}ms$performSetup"
        Logging.logAt(LogLevel.INFO, "SplashScreenActivity", performMsg)
        // A slow onCreate, such as 5200 ms in total, is reported as an AnrException through
        // reportSolo; nothing is thrown, so the splash carries on.
        if (diffTotal > 5000) {
            val exception = AnrException("take ${diffTotal}ms >5000ms $performMsg")
            Logging.reportSolo(exception)
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        Logging.logAt(LogLevel.INFO, "SplashScreenActivity", "onDestroy")
    }

    /**
     * Without the super call, Back does not finish the activity; the lint warning about that is
     * suppressed.
     */
    @SuppressLint("MissingSuperCall")
    public override fun onBackPressed() {
        // Back is ignored while the splash is shown.
    }

    /**
     * Returning true marks every key-down as handled, so none reaches the default activity
     * handling.
     */
    public override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        Logging.logAt(LogLevel.INFO, "SplashScreenActivity", "onKeyDown pressed keyCode:" + keyCode + " event:" + event)
        return true
    }

    public override fun onPause() {
        super.onPause()
        Logging.logAt(LogLevel.INFO, "SplashScreenActivity", "onPause")
    }

    public override fun onResume() {
        super.onResume()
        Logging.logAt(LogLevel.INFO, "SplashScreenActivity", "onResume")
    }

    public override fun onStop() {
        super.onStop()
        Logging.logAt(LogLevel.INFO, "SplashScreenActivity", "onStop")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Bars hidden in onCreate can come back while the window lacks focus, so they are hidden
        // again each time focus returns.
        if (hasFocus) {
            Logging.logAt(LogLevel.INFO, "SplashScreenActivity", "hide system ui onWindowFocusChanged")
            AppUtil.hideSystemBars(this)
        }
    }

    /**
     * Draws the logo bitmap center-cropped to fill the view and, on the first draw,
     * schedules the start of the main activity.
     */
    class CiLogoView(val activity: Activity) : View(activity.applicationContext) {
        private val paint = Paint()
        /**
         * Decoded once per view and reused on every draw; s and d are also reused, so onDraw
         * creates no new Rect.
         */
        private val bitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.cilogo)
        private val s = Rect()
        private val d = Rect()
        /**
         * Set on the first draw, so the main screen is scheduled once per view however often
         * onDraw runs.
         */
        private var calledMainFlag = false

        init {
            paint.setFilterBitmap(true)
            // A plain View skips onDraw unless this is cleared.
            setWillNotDraw(false)
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            Logging.logAt(LogLevel.INFO, "SplashScreenActivity", "CiLogoView.onDraw start")
            val viewWidth = width
            val viewHeight = height
            val bitWidth = bitmap.width
            val bitHeight = bitmap.height
            // Height over width of the view; the crop keeps this ratio, so the bitmap fills the
            // view without stretching.
            val ratio = (viewHeight.toFloat() / viewWidth.toFloat())
            var sL: Int
            var sT: Int
            var sR: Int
            var sB: Int
            // Source rectangle: the part of the bitmap matching the view's aspect ratio
            if (viewWidth < viewHeight) {
                //Portrait
                val v = bitHeight.toFloat() / ratio
                // Takes a centered strip of width bitHeight / ratio; a 1080x1920 view gives ratio
                // 1.778, and a 1000x1000 bitmap then gives v = 562.5, sL = 218, sR = 780, sT = 0,
                // sB = 1000.
                sL = ((bitWidth.toFloat() - v) / 2f).toInt()
                sR = sL + v.toInt()
                sT = 0
                sB = bitHeight
            } else {
                //Landscape
                val v = bitWidth.toFloat() * ratio
                // Square views land here too; a 1920x1080 view gives ratio 0.5625, so a 1000x1000
                // bitmap gives v = 562.5, sT = 218, sB = 780.
                sT = ((bitHeight.toFloat() - v) / 2f).toInt()
                sB = sT + v.toInt()
                sL = 0
                sR = bitWidth
            }
            s.set(sL, sT, sR, sB)
            d.set(0, 0, viewWidth, viewHeight)
            canvas.drawBitmap(bitmap, s, d, paint)
            if (!calledMainFlag) {
                calledMainFlag = true
                CoroutineScope(Dispatchers.Default).launch {
                    val startTime = System.currentTimeMillis()
                    val app = App.instance
                    // Runs on Dispatchers.Default, so any waiting inside does not hold up drawing
                    // on the main thread.
                    app.sharedPrefAwaitPreLaunchMainActivity()
                    // Only a view wider than 720 px counts down dbLatch here; at 720 px or less
                    // this code leaves the latch alone.
                    val hasDb = (viewWidth > 720)
                    if (hasDb) {
                        // Wide screens release the DB wait here
                        app.dbLatch.countDown()
                    }
                    val diffTime = System.currentTimeMillis() - startTime
                    // Pads the splash to about 500 ms: a 120 ms wait adds 380 ms, while a wait of
                    // 500 ms or more adds none because of coerceAtLeast(0).
                    val waitMs = (500L - diffTime).coerceAtLeast(0L)
                    DelayHelper.delayMillis(waitMs)
                    // StartMainRunnable gets this view and the size captured at draw time, and it
                    // runs back on the main thread.
                    AppUtil.mainHandler.post(StartMainRunnable(this@CiLogoView, viewWidth, viewHeight))
                    val msg = "CiLogoView.onDraw post${if(hasDb) " countDownLatch for DB and" else ""} Runnable startMainActivity [sharedPrefAwait:${diffTime}ms]"
                    Logging.logAt(LogLevel.DEBUG, "SplashScreenActivity", msg)
                }
            } else {
                Logging.logAt(LogLevel.INFO, "SplashScreenActivity", "CiLogoView.onDraw calledMainFlag is true")
            }
            Logging.logAt(LogLevel.INFO, "SplashScreenActivity", "CiLogoView.onDraw end")
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val widthSize = MeasureSpec.getSize(widthMeasureSpec)
            val heightSize = MeasureSpec.getSize(heightMeasureSpec)
            Logging.logAt(LogLevel.INFO, "SplashScreenActivity", "CiLogoView.onMeasure() :$widthSize/$heightSize")
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

}
