// Stands in for the Flurry SDK's internal session report data.
package com.flurry.sdk;

public final class v2_2 {
    public final String a;
    public final int b;
    public final String c;
    public final String d;

    public v2_2(String a, int b, String c, String d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    @Override
    public String toString() {
        return "session " + a + " " + b + " " + c + " " + d;
    }
}
