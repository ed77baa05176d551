// Stand-in for the Google Mobile Ads SDK's direct executor: it runs a task on the calling thread.
package adsinternal;

import java.util.concurrent.Executor;

public class AdExecutors {
    public static final Executor shared = Runnable::run;
}
