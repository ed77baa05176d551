// Stand-in for the maio SDK (jp.maio.sdk.android.FailNotificationReason).
package jp.maio.sdk.android;

public enum FailNotificationReason {
    RESPONSE, NETWORK_NOT_READY, NETWORK, UNKNOWN, AD_STOCK_OUT, VIDEO
}
