// Stand-in for the Google Mobile Ads SDK's obfuscated ad error (com.google.android.gms.ads.a_2): code,
// message and domain.
package com.google.android.gms.ads;

public class a_2 {
    public final int a;
    public final String b;
    public final String c;

    public a_2(int code, String message, String domain) {
        this.a = code;
        this.b = message;
        this.c = domain;
    }

    /** The error as the remote listeners take it. */
    public Object a() {
        return this;
    }
}
