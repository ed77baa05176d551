// Stand-in for Google Play services' ApiException: a failed call with its Status (obfuscated field a).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public final Status a;

    public ApiException(Status status) {
        super(status.b + ": " + (status.c != null ? status.c : ""));
        this.a = status;
    }

    public Status getStatus() {
        return a;
    }

    public int getStatusCode() {
        return a.b;
    }
}
