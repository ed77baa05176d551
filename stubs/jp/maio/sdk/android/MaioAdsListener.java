// Stand-in for the maio SDK (jp.maio.sdk.android.MaioAdsListener).
package jp.maio.sdk.android;

public abstract class MaioAdsListener implements MaioAdsListenerInterface {
    public void onInitialized() {}
    public void onChangedCanShow(String zoneId, boolean newValue) {}
    public void onOpenAd(String zoneId) {}
    public void onStartedAd(String zoneId) {}
    public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {}
    public void onClosedAd(String zoneId) {}
    public void onClickedAd(String zoneId) {}
    public void onFailed(FailNotificationReason reason, String zoneId) {}
}
