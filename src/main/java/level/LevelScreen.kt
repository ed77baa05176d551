/*
 * Builds a vertical paged scroll view holding one LevelGauge per visible level, followed by a
 * house-ad gauge. The content height is sized by whether that ad gauge is shown. The house-ad
 * callback shows or hides the ad gauge on each call. updateLevelPropertyDeferred runs on one
 * single-thread dispatcher shared by all screens. It passes the gauge list to
 * LoadLevelClearedCoroutine on the play data's own executor, awaits the returned gauge, logs the
 * timing and reports any run longer than five seconds.
 */
package level

import android.content.Context
import android.graphics.Typeface
import app.game.PlayData as LevelClearedProperty
import app.game.LoadLevelClearedCoroutine
import app.housead.HouseAd
import app.screen.App
import app.view.PagedScrollView
import com.talderix.AnrException
import com.talderix.MyFatalException
import com.talderix.firebase.Logging
import app.graphics.RectF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import logging.LogLevel
import java.util.ArrayList
import java.util.concurrent.Executors

class LevelScreen(context: Context, typeface: Typeface?, viewWidth: Int, viewHeight: Int, font_pt: Float) : PagedScrollView(context, viewWidth, viewHeight, PagedScrollView.Orientation.VERTICAL) {
   val levelSelectors: MutableList<LevelGauge> = ArrayList()
   /**
    * Every LevelScreen uses the companion's single thread, so loads from different screens run one
    * at a time.
    */
   val dispatcher: CoroutineDispatcher = sharedDispatcher

   private companion object {
      private val sharedDispatcher: CoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
   }

   init {
      for (level in Level2.visibleLevels){
         // A null typeface throws here.
         levelSelectors.add(LevelGauge(context, typeface!!, viewWidth.toFloat(), font_pt, level))
      }

      val houseAdGauge = HouseAdGauge(context, typeface!!, viewWidth.toFloat(), font_pt)
      levelSelectors.add(houseAdGauge)
      // The ad gauge starts hidden, so the content first ends at the last level gauge.
      setShowHouseAd2(houseAdGauge, false, font_pt)
      addChildren(levelSelectors)

      val houseAd = HouseAd.companion.getInstance(context)
      // The ad gauge is shown only when the callback gets true and the ad is ready, and the
      // callback returns that decision.
      houseAd.callback = { detectOnly: Boolean ->
         val ad = houseAd
         val showHouseAd = detectOnly && ad.ready
         setShowHouseAd2(houseAdGauge, showHouseAd, font_pt)
         showHouseAd
      }
   }

   /** updateLevelPropertyDeferred under the name the renderer uses. */
   fun loadSelectedLevel(): Deferred<LevelGauge> = updateLevelPropertyDeferred()

   fun updateLevelPropertyDeferred(): Deferred<LevelGauge> {
      return CoroutineScope(dispatcher).async {
         val startNanos = System.nanoTime()
         val levelClearedProperty: LevelClearedProperty = App.companion.instance().levelClearedProperty()
         val context: Context = this@LevelScreen.context
         val list = levelSelectors

         // An empty list fails the returned Deferred with MyFatalException, and the loader is
         // never started.
         if (list.isEmpty()){
            throw MyFatalException("getLevelClearedProperty levelSelectors size < 1")
         }else{
            val deferred: Deferred<LevelGauge> = CoroutineScope(levelClearedProperty.getExecutor()).async {
               LoadLevelClearedCoroutine(levelClearedProperty, context, list)
            }

            // awaitMs counts only the wait for the loader, while totalMs also counts fetching the
            // play data and starting the inner task.
            val awaitStartNanos = System.nanoTime()
            val levelGauge = deferred.await()
            val nanoTime = System.nanoTime()

            // Integer division turns nanoseconds into whole milliseconds: 5,400,000,000 ns becomes
            // 5400 ms, which is above 5000 and is reported as an AnrException.
            val totalMs = (nanoTime - startNanos) / 1000000L
            val awaitMs = (nanoTime - awaitStartNanos) / 1000000L
            val message = (("updateLevelPropertyDeferred END:" + totalMs + "ms await:") + awaitMs) + "ms"

            val logging = Logging.companion
            logging.logAt(LogLevel.DEBUG, "LevelScreen", message)
            if (totalMs > 5000L) {
               logging.reportSolo(AnrException("updateLevelPropertyDeferred ${totalMs}ms > 5000"))
            }

            levelGauge
         }
      }
   }

   /**
    * Sets the ad gauge's visibility and resizes the content so that it ends just below the last
    * gauge that is shown.
    */
   fun setShowHouseAd2(levelGauge: LevelGauge, showHouseAd: Boolean, font_pt: Float) {
      levelGauge.visible = showHouseAd;
      var endIndex: Int;
      if (showHouseAd) {
         // With the ad shown, the content ends at the ad gauge, the last entry.
         endIndex = levelSelectors.size - 1;
      } else {
         // With the ad hidden, the content ends at the last level gauge; this needs at least one
         // gauge before the ad gauge, or the index is -1 and the lookup throws.
         endIndex = levelSelectors.size - 2;
      }

      val endSelector = levelSelectors.get(endIndex);
      val selectorRect: RectF = endSelector.bounds
      val gap_pt = selectorRect.height() * 0.27f
      // For example, top 1000, font_pt 40 and height 100 give 1000 + 40 + 27 = 1067.
      var farEnd: Float = (selectorRect.top + font_pt) + gap_pt;
      // The content is never shorter than the viewport, so with a view height of 1920 the value
      // 1067 becomes 1920.
      if (farEnd < viewHeight) {
         farEnd = viewHeight.toFloat()
      }
      updateContentSize(farEnd);

      val s1 = "setShowHouseAd() showHouseAd:" + showHouseAd + " endIndex:" + endIndex + " farEnd:" + farEnd;
      Logging.companion.logAt(LogLevel.DEBUG, "LevelScreen", s1);
   }
}
