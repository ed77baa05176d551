/*
 * Callable that forwards the owner and start time to a static App method: mode 0 calls callPrimary
 * and any other mode calls callSecondary, and InterruptedException from either passes straight
 * through.
 */
package app.screen;

import java.util.concurrent.Callable;

public final class TimedCall implements Callable {
   public final int mode;
   public final App owner;
   public final long startTime;

   public TimedCall(App owner, long startTime, int mode) {
      this.mode = mode;
      this.owner = owner;
      this.startTime = startTime;
   }

   @Override
   public final Object call() throws InterruptedException {
      switch(this.mode) {
      case 0:
         return App.callPrimary(this.owner, this.startTime);
      default:
         return App.callSecondary(this.owner, this.startTime);
      }
   }
}
