// Stand-in for Google Play Billing Library 3.x (com.android.billingclient.api.BillingClient).
// It connects at once, builds SKU details from the asked ids, ends every purchase flow as
// USER_CANCELED and answers queries with no purchases. It has no paid path: only a test may give a
// paid answer, by a Robolectric shadow of StandInClient declared among the tests.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public abstract class BillingClient {

    /** Answers of the billing service. */
    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        private BillingResponseCode() {}
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
        private SkuType() {}
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            // Unlike the library, build never demands enablePendingPurchases, which does nothing
            // here.
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new StandInClient(listener);
        }
    }

    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    /** The local client: answers on the main looper, as the library does. */
    private static final class StandInClient extends BillingClient {
        private final PurchasesUpdatedListener purchasesListener;
        private final Handler main = new Handler(Looper.getMainLooper());
        private volatile boolean ready;

        StandInClient(PurchasesUpdatedListener listener) {
            this.purchasesListener = listener;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void startConnection(final BillingClientStateListener listener) {
            ready = true;
            main.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
        }

        @Override
        public void endConnection() {
            ready = false;
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            if (!ready) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
            // The activity and params are ignored, and no purchase screen is shown.
            main.post(() -> purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled."), null));
            return new BillingResult(BillingResponseCode.OK, "");
        }

        @Override
        public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
            // There is no ready check, unlike in the library: SKU details come back OK even when
            // not connected.
            final List<SkuDetails> list = new ArrayList<>();
            for (String sku : params.getSkusList()) {
                list.add(SkuDetails.forSku(sku, params.getSkuType()));
            }
            main.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list));
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
            return new Purchase.PurchasesResult(new BillingResult(code, ""), new ArrayList<>());
        }

        @Override
        public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
            // Consumes nothing and answers OK even when not connected, where the library gives
            // SERVICE_DISCONNECTED.
            main.post(() -> listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.getPurchaseToken()));
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
            // Acknowledges nothing: the token is ignored and the answer is OK even when not
            // connected.
            main.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, "")));
        }
    }
}
