// Stand-in for the Play Install Referrer library's ReferrerDetails: the referrer URL and its timestamps.
package com.android.installreferrer.api;

public final class ReferrerDetails {
    private final String installReferrer;
    private final long referrerClickTimestampSeconds;
    private final long installBeginTimestampSeconds;
    private final String installVersion;

    /**
     * Takes the values directly; the library's ReferrerDetails is built from a Bundle the referrer
     * service returns.
     */
    public ReferrerDetails(String installReferrer, long referrerClickTimestampSeconds,
                           long installBeginTimestampSeconds, String installVersion) {
        this.installReferrer = installReferrer;
        this.referrerClickTimestampSeconds = referrerClickTimestampSeconds;
        this.installBeginTimestampSeconds = installBeginTimestampSeconds;
        this.installVersion = installVersion;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public long getReferrerClickTimestampSeconds() {
        return referrerClickTimestampSeconds;
    }

    public long getInstallBeginTimestampSeconds() {
        return installBeginTimestampSeconds;
    }

    public String getInstallVersion() {
        return installVersion;
    }
}
