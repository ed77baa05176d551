/*
 * Starts the Flurry analytics agent unless disabled or already initialized, then hands it the app
 * version and a hashed user id. Any exception during setup goes to ErrorReporter.handler if one is
 * set, and the elapsed time is logged whether setup succeeded or threw.
 */
package analytics.init;

import android.content.Context;

import analytics.agent.AnalyticsAgent;
import analytics.flurry.SdkLogger;

import com.flurry.sdk.a_2;
import com.flurry.sdk.a_2$b;
import com.flurry.sdk.a_2$g;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import app.error2.ErrorListener;
import app.error2.ErrorReporter;
import app.screen.ElapsedTime;

public final class FlurryInitTask implements Runnable {

  public final FlurryLog.FlurryLogger callback;

  public final boolean enabled;

  public final String userId;

  public final String versionName;

  public final Context context;

  public final String apiKey;

  public FlurryInitTask(FlurryLog.FlurryLogger callback, boolean enabled, String userId,
      String versionName, Context context, String apiKey) {
    this.callback = callback;
    this.enabled = enabled;
    this.userId = userId;
    this.versionName = versionName;
    this.context = context;
    this.apiKey = apiKey;
  }

  @Override public final void run() {
    boolean enabled = FlurryInitTask.this.enabled;
    String userId = FlurryInitTask.this.userId;
    String versionName = FlurryInitTask.this.versionName;
    Context context = FlurryInitTask.this.context;
    String apiKey = FlurryInitTask.this.apiKey;

    // Set before the early return so FlurryLog follows the requested flag even when initialization
    // is skipped.
    FlurryLog.enabled = enabled;
    if (!enabled || AnalyticsAgent.isInitialized()) {
      return;
    }

    // Used only as the start point for the elapsed time logged at the end.
    long timeInit = System.nanoTime();
    try {

      AnalyticsAgent.Builder builder = new AnalyticsAgent.Builder();
      builder.logEnabled = true;
      builder.crashReportingEnabled = true;
      builder.build(context, apiKey);

      // Only a SHA-256 hash of the user id is passed on to Flurry.
      String hashedUserId;
      // A null id or any exception while hashing falls back to a string beginning with "anonymous
      // "; the exception case appends the exception's text.
      try {
        if (userId != null) {
          MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
          sha256.reset();
          Charset forName = Charset.forName("utf8");
          byte[] bytes = userId.getBytes(forName);
          sha256.update(bytes);
          // The digest becomes a non-negative BigInteger (signum 1), so it prints as unsigned
          // lowercase hex.
          String format = String.format("%040x", Arrays.copyOf(new Object[] { new BigInteger(1, sha256.digest()) }, 1));
          hashedUserId = format;
        } else {
          hashedUserId = "anonymous " + userId;
        }
      } catch (Exception e) {
        hashedUserId = "anonymous " + e;
      }

      if (AnalyticsAgent.isSupported()) {
        a_2 flurryAgent = a_2.l();
        // If the static flag a_2.j is false, a warning is logged at level 2 and the version name
        // is not handed on.
        if (!a_2.j.get()) {
          SdkLogger.log(2, "FlurryAgentImpl", "Invalid call to setVersionName. Flurry is not initialized");
        } else {
          flurryAgent.e(new a_2$g(flurryAgent, versionName));
        }
      }

      if (AnalyticsAgent.isSupported()) {
        a_2 flurryAgent = a_2.l();
        if (!a_2.j.get()) {
          SdkLogger.log(2, "FlurryAgentImpl", "Invalid call to setUserId. Flurry is not initialized");
        } else {
          flurryAgent.e(new a_2$b(flurryAgent, hashedUserId));
        }
      }

      FlurryLog.Companion.pushLog();

    } catch (Exception throwable) {
      ErrorListener handler = ErrorReporter.handler;
      if (handler != null) handler.onError(throwable);
    }

    // 1_000_000 is the number of nanoseconds in a millisecond, matching the ms label; this runs
    // after the catch, so a failed setup still logs its time.
    String elapsed = "init: " + ElapsedTime.elapsedSince(timeInit, 1_000_000L) + "ms";
    FlurryLog.Companion.logInfo(elapsed);
  }
}
