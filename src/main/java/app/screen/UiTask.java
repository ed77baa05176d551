/*
 * Runnable that packs five small UI and ad actions, each picked by a constructor that sets a kind
 * code together with a receiver and an argument typed Object. Kind 0 sets a TextView's text, and
 * kind 1 starts a game through the dialog's listener with YesNo.NO. Kind 2 presents alt1Adn, kind
 * 3 waits on a latch and then loads alt2Adn, and kind 4 loads an interstitial on an ad network.
 * Every throwable is rethrown unchanged through sneakyThrow, so checked exceptions leave run
 * without being wrapped.
 */
package app.screen;

import android.app.Activity;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import ads.AdNetworkBase;
import valvabex.AdsController;
import app.gamelevel.BaseSudokuCell;
import app.screen2.DialogScreen;
import kotlin.jvm.internal.Intrinsics;

public final class UiTask implements Runnable {
   public final Object receiver;
   public final Object argument;
   /**
    * 0 TextView, 1 DialogScreen, 2 AdsController with Activity, 3 CountDownLatch, 4 AdNetworkBase;
    * the default branch handles 4.
    */
   public final int kind;

   public UiTask(TextView receiver, String argument) {
      this.kind = 0;
      this.receiver = receiver;
      this.argument = argument;
   }

   public UiTask(DialogScreen receiver, BaseSudokuCell argument) {
      this.kind = 1;
      this.receiver = receiver;
      this.argument = argument;
   }

   public UiTask(AdsController receiver, Activity argument) {
      this.kind = 2;
      this.receiver = receiver;
      this.argument = argument;
   }

   public UiTask(CountDownLatch receiver, AdsController argument) {
      this.kind = 3;
      this.receiver = receiver;
      this.argument = argument;
   }

   public UiTask(AdNetworkBase receiver, Activity argument) {
      this.kind = 4;
      this.receiver = receiver;
      this.argument = argument;
   }

   @Override
   public final void run() {
      try {
         switch(this.kind) {
         case 0: {
            TextView textView = (TextView)this.receiver;
            String contents = (String)this.argument;
            Intrinsics.checkNotNullParameter(contents, "$contents");
            textView.setText(contents);
            return;
         }
         case 1: {
            DialogScreen screen = (DialogScreen)this.receiver;
            BaseSudokuCell gameLevel = (BaseSudokuCell)this.argument;
            Intrinsics.checkNotNullParameter(screen, "this$0");
            Intrinsics.checkNotNullParameter(gameLevel, "$gameLevel");
            screen._onControlGameListener.startGame(gameLevel, game.sudoku.YesNo.NO);
            return;
         }
         case 2: {
            AdsController controller = (AdsController)this.receiver;
            Activity activity = (Activity)this.argument;
            Intrinsics.checkNotNullParameter(controller, "this$0");
            Intrinsics.checkNotNullParameter(activity, "$activity");
            controller.alt1Adn.present(activity);
            return;
         }
         case 3: {
            CountDownLatch latch = (CountDownLatch)this.receiver;
            AdsController controller = (AdsController)this.argument;
            Intrinsics.checkNotNullParameter(latch, "$countDownLatch");
            Intrinsics.checkNotNullParameter(controller, "this$0");
            long nanoTime = System.nanoTime();
            // Blocks with no timeout until the count reaches zero; if the thread that counts the
            // latch down is the one running this task, it never returns.
            latch.await();
            // Waiting time in milliseconds; for example, 40,000,000 ns gives 40.
            long elapsed = (System.nanoTime() - nanoTime) / 1000000L;
            controller.logInfo("onInterstitialPlayFailed ~ load " + controller.alt2Adn.name + " await: " + elapsed + "ms");
            // alt2Adn is loaded only after the latch opens, using the controller's own activity
            // rather than a passed one.
            controller.alt2Adn.loadAd(controller.activity);
            return;
         }
         default: {
            AdNetworkBase network = (AdNetworkBase)this.receiver;
            Activity activity = (Activity)this.argument;
            Intrinsics.checkNotNullParameter(network, "this$0");
            Intrinsics.checkNotNullParameter(activity, "$activity");
            network.loadInterstitial2(activity);
            return;
         }
         }
      } catch (Throwable thrown) {
         // sneakyThrow always throws, so this outer throw is never reached.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions (such as from the latch wait) without declaring them on run()
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Type erasure makes the cast to T unchecked, so the original throwable is thrown as it is.
      throw (T) thrown;
   }
}
