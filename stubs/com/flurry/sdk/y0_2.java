// Stands in for the Flurry SDK's internal task type: a unit of work whose body is b().
package com.flurry.sdk;

public abstract class y0_2 implements Runnable {
    public abstract void b();

    @Override
    public void run() {
        b();
    }
}
