// Stands in for the Flurry SDK's internal data sender base: knows its URL, sends nothing.
package com.flurry.sdk;

public abstract class z_2 {
    public final String a;
    public final String b;

    public z_2(String module, String name) {
        this.a = module;
        this.b = name;
    }

    public abstract void k(int code, String message, String reportId);

    public abstract String m();
}
