package app.screen;

public final class ElapsedTime {
   /**
    * Divides elapsed nanoseconds by n2; for example, 1000000 yields milliseconds. An n2 of 0
    * throws ArithmeticException.
    */
   public static long elapsedSince(final long n, final long n2) {
      return (System.nanoTime() - n) / n2;
   }

   /** elapsedSince under the name the renderer uses. */
   public static long since(final long n, final long n2) {
      return elapsedSince(n, n2);
   }
}
