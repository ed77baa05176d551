// Stands in for the Flurry SDK's internal string-pair data.
package com.flurry.sdk;

public final class a2_2 {
    public final String a;
    public final String b;

    public a2_2(String a, String b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public String toString() {
        return a + "," + b;
    }
}
