// Stand-in for Google Play services' Status (com.google.android.gms.common.api.Status): a status code
// (obfuscated field b) and message. Code 0 is success, 4 SIGN_IN_REQUIRED, 16 CANCELED.
package com.google.android.gms.common.api;

public final class Status {
    public final int b;
    public final String c;

    public Status(int statusCode, String statusMessage) {
        this.b = statusCode;
        this.c = statusMessage;
    }

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public int getStatusCode() {
        return b;
    }

    public boolean isSuccess() {
        return b <= 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + b + ", resolution=null, message=" + c + "}";
    }
}
