/*
 * Turns Play Billing events into app effects: it builds a BillingRepository whose anonymous
 * listener receives every billing callback and decides what the player gets. On setup it queries
 * SKU details for every ShopProduct and then existing purchases. Consumed purchases add gems, and
 * the remove-ads entitlement sets the ads flag. Each outcome is reported to the view through
 * PurchaseCallbacks, and failures are also sent to logging. describeResult is shared by all paths
 * to format response codes, and it also updates the saved IAB state when a purchase is cancelled.
 */
package app.billing

import android.app.Activity
import app.collections.AppUtil
import logging.LogLevel
import app.error2.ErrorReporter
import app.property.Rank
import app.property.ShopProduct
import app.repository.BillingListener
import app.repository.BillingRepository
import app.screen.App
import app.screen.AppServices
import com.talderix.FirebaseLog
import com.talderix.FirebaseToken
import com.talderix.FirebaseToken2
import com.talderix.MyException
import com.talderix.easysudoku.core.AnalyticsEvent
import com.talderix.easysudoku.core.Native
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.Logging
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import java.util.regex.Pattern

/**
 * Interacts with the [BillingRepository] and performs all Billing logic from the view.
 */
class BillingController(activity: Activity, val listener: PurchaseCallbacks) {

    /**
     * Maps a String key to SkuDetails; no code in this class writes to it, so it holds only what
     * other code given this controller puts there.
     */
    val skuDetailsMap: MutableMap<String, SkuDetails> = HashMap()

    /**
     * Built from the application context with a key read through Native, but the listener below
     * still captures the activity for strings and toasts.
     */
    val billingRepository: BillingRepository = activity.applicationContext.run {
        val key = Native.getInstance(this).publicKey(this)
        BillingRepository(
            this,
            key,
            object: BillingListener {
                // Supplies the repository with the consumable SKU list taken from ShopProduct, and
                // logs it for each request.
                override fun consumableSkus(): Array<String> {
                    val skus = ShopProduct.consumableSkus()
                    logBilling("consumableSkus:${skus.contentToString()}")
                    return skus
                }

                // A pending purchase grants nothing yet; it only shows a toast with the SKU,
                // clears the busy state and reports the purchase.
                override fun onPurchasePending(purchase: Purchase) {
                    AppServices.toaster.show(
                        activity,
                        activity.getString(R.string.app_pending_purchase_toast, purchase.sku)
                    )
                    listener.setBusy(false)
                    Logging.reportSolo(
                        FirebaseToken("PendingPurchase $purchase")
                    )
                }

                override fun onConsumeFinished(
                    result: BillingResult,
                    purchase: Purchase
                ) {
                    // The finally block clears the busy state even when a step below throws, so
                    // the view is never left busy after a consume result.
                    try {
                        val orderId = purchase.orderId
                        val sku = purchase.sku
                        val token = purchase.purchaseToken
                        val responseCode = result.responseCode
                        // Starts with a line separator so any failure reason appears on its own
                        // line after the localized error text.
                        var message: String = AppUtil.lineSeparator
                        val details = "${describeResult(result)}" +
                                " PurchaseInfo:" +
                                "{orderId:$orderId, " +
                                "sku:$sku, " +
                                "purchaseToken:$token}" +
                                result.debugMessage
                        // Pattern.matches needs the whole order id to match, so
                        // "GPA.1234-5678-9012" passes (14 digits or hyphens after the dot), while
                        // "GPA.123" or an id without the "GPA." prefix fails as invalid.
                        val invalidOrder = !Pattern.matches("GPA\\.[0-9-]{10,100}", orderId)
                        var success = true
                        // The order id is checked before the response code, so an invalid id is
                        // treated as a failure even when the result is OK.
                        if (invalidOrder) {
                            message += "response:11 INVALID_ORDER"
                            Logging.reportCrash(
                                MyException("InvalidOrderId", details)
                            )
                            success = false
                        } else if (responseCode == BillingClient.BillingResponseCode.OK) {
                            val product = ShopProduct.findBySku(sku)
                            if (product != null) {
                                // Gems are credited first, then the view is told, then analytics
                                // is sent; a SKU that ShopProduct does not know credits nothing.
                                App.instance().properties().addJewels(true, product.gems)
                                listener.onItemPurchased(product)
                                trackEvent("ConsumeFinished", product)
                            } else {
                                message += "response:12 IAB_ITEM_NULL"
                                val e = MyException("IABItem null $details")
                                Logging.logAt(LogLevel.INFO, "CrashCompensation", "%%% IABItem null %%%")
                                Logging.logAt(LogLevel.INFO, "CrashCompensation", AppUtil.stackTraceString(e))
                                Logging.logMessage(
                                    LogLevel.INFO,
                                    "ReportCrash",
                                    FirebaseToken("", FirebaseToken.tokenFor("Paste this Token to list.", 1118), "").token
                                )
                                Logging.reportFiltered(e)
                                Logging.crashReported = true
                                success = false
                            }
                        } else {
                            message += describeResult(result)
                            success = false
                        }
                        // An invalid order takes precedence over the success flag when choosing
                        // the log type; this log is reported for successes as well as failures.
                        val log: FirebaseLog = when {
                            invalidOrder -> FirebaseToken2("onConsumeFinished INVALID ORDER_ID.", details)
                            success -> FirebaseLog("onConsumeFinished SUCCESS END. ", details)
                            else -> MyException("onConsumeFinished FAILURE END. ", details)
                        }
                        // Only failures show an error, which is the localized contact text
                        // followed by the reason built up in message.
                        if (!success) {
                            val text: String = activity.getString(R.string.app_unknown_error_please_contact) +
                                    message
                            listener.showError(text)
                            logBilling("onConsumeFinished $text")
                        }
                        Logging.reportCrash(log)
                    } finally {
                        listener.setBusy(false)
                    }
                }

                // Handles a non-consumable purchase result with the same order-id and
                // response-code checks as consume, but without the try/finally busy reset.
                override fun onNonConsumableEntitlement(
                    result: BillingResult,
                    purchase: Purchase
                ) {
                    val orderId = purchase.orderId
                    val sku = purchase.sku
                    val token = purchase.purchaseToken
                    val responseCode = result.responseCode
                    var message: String = AppUtil.lineSeparator
                    val details = "${describeResult(result)}" +
                            " PurchaseInfo:" +
                            "{orderId:$orderId, " +
                            "sku:$sku, " +
                            "purchaseToken:$token}" +
                            result.debugMessage
                    val invalidOrder = !Pattern.matches("GPA\\.[0-9-]{10,100}", orderId)
                    var success = true
                    if (invalidOrder) {
                        message += "response:11 INVALID_ORDER"
                        Logging.reportCrash(
                            MyException("InvalidOrderId", details)
                        )
                        success = false
                    } else if (responseCode == BillingClient.BillingResponseCode.OK) {
                        val product = ShopProduct.findBySku(sku)
                        // REMOVE_ADS is the only product accepted here; any other known product
                        // ends up in the INVALID_NON_CONSUME branch with code 13.
                        if (product == ShopProduct.REMOVE_ADS) {
                            App.instance().properties().adsRemoved = true
                            listener.onItemPurchased(product)
                            logBilling("onNonConsumableEntitlement REMOVE_ADS SUCCESS END. $details")
                        } else {
                            // Code 12 covers an unknown SKU and code 13 covers a known product
                            // that is not remove-ads; both log the same details and mark a crash
                            // as reported.
                            if (product == null) {
                                message += "response:12 IAB_ITEM_NULL"
                                val e = MyException("IABItem null $details")
                                Logging.logAt(LogLevel.INFO, "CrashCompensation", "%%% IABItem null %%%")
                                Logging.logAt(LogLevel.INFO, "CrashCompensation", AppUtil.stackTraceString(e))
                                Logging.logMessage(
                                    LogLevel.INFO,
                                    "ReportCrash",
                                    FirebaseToken("", FirebaseToken.tokenFor("Paste this Token to list.", 1118), "").token
                                )
                                Logging.reportFiltered(e)
                                Logging.crashReported = true
                            } else {
                                message += "response:13 INVALID_NON_CONSUME"
                                val e = MyException("IABItem invalid Consume on nonConsume $details")
                                Logging.logAt(
                                    LogLevel.INFO,
                                    "CrashCompensation",
                                    "%%% IABItem invalid Consume on nonConsume  %%%"
                                )
                                Logging.logAt(LogLevel.INFO, "CrashCompensation", AppUtil.stackTraceString(e))
                                Logging.logMessage(
                                    LogLevel.INFO,
                                    "ReportCrash",
                                    FirebaseToken("", FirebaseToken.tokenFor("Paste this Token to list.", 1118), "").token
                                )
                                Logging.reportFiltered(e)
                                Logging.crashReported = true
                            }
                            success = false
                        }
                    } else {
                        message += describeResult(result)
                        success = false
                    }

                    // Unlike onConsumeFinished, a log is reported here only on failure; a success
                    // is written through logBilling alone.
                    if (!success) {
                        val log: FirebaseLog = if (invalidOrder) {
                            FirebaseToken2("onNonConsumableEntitlement INVALID ORDER_ID.", details)
                        } else {
                            MyException("onNonConsumableEntitlement FAILURE END. ", details)
                        }
                        val text: String = activity.getString(R.string.app_unknown_error_please_contact) +
                                message
                        listener.showError(text)
                        logBilling("onNonConsumableEntitlement $text")
                        Logging.reportCrash(log)
                    }
                }

                // Because describeResult is called here, a USER_CANCELED update also moves the IAB
                // state from ZERO to TRY before the error is shown.
                override fun onPurchasesUpdateFailure(result: BillingResult) {
                    val prefix = describeResult(result)
                    val text: String = activity.getString(R.string.app_unknown_error_please_contact) +
                            AppUtil.lineSeparator +
                            prefix
                    listener.showError(text)
                    listener.setBusy(false)
                    logBilling("onPurchasesUpdateFailure $text")
                }

                // Only an OK setup triggers queries; BILLING_UNAVAILABLE and every other code are
                // logged the same way and nothing else happens.
                override fun onBillingClientSetupFinished(result: BillingResult) {
                    when (result.responseCode) {
                        BillingClient.BillingResponseCode.OK -> {
                            logBilling("onBillingClientSetupFinished  Then call querySkuDetails")
                            val skuList = ArrayList<String>()
                            for (product in ShopProduct.values()) {
                                skuList.add(product.sku)
                            }
                            // The callback receives this controller rather than the anonymous
                            // listener, so it can reach the controller's members.
                            val callback = SkuDetailsCallback(this@BillingController, "inapp")
                            val params = SkuDetailsParams.newBuilder()
                                .setSkusList(skuList)
                                .setType("inapp")
                                .build()
                            ErrorReporter.handler?.log(
                                LogLevel.INFO,
                                "BillingRepository",
                                "querySkuDetailsAsync for " + "inapp"
                            )
                            // querySkuDetailsAsync returns before its callback runs, so
                            // queryPurchases starts without waiting for SKU details.
                            billingRepository.playStoreBillingClient.querySkuDetailsAsync(params, callback)
                            billingRepository.queryPurchases()
                        }
                        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                            logBilling("onBillingClientSetupFinished ${describeResult(result)} ${result.debugMessage}")
                        }
                        else -> {
                            logBilling("onBillingClientSetupFinished ${describeResult(result)} ${result.debugMessage}")
                        }
                    }
                }
            }
        )
    }


    /**
     * For eventName "ConsumeFinished" and SKU s, the map is {Event=ConsumeFinished, Item=s,
     * ConsumeFinishedItem=s}; LinkedHashMap keeps that insertion order.
     */
    private fun trackEvent(eventName: String, item: ShopProduct) {
        val map = LinkedHashMap<String, String>()
        map["Event"] = eventName
        map["Item"] = item.sku
        map[eventName + "Item"] = item.sku
        AnalyticsEvent.IAB_Event.track(map)
    }

    /**
     * Gives a label of the form "response:<code> <NAME>", for example "response:7
     * ITEM_ALREADY_OWNED"; an unlisted code such as 99 becomes "response:99 UNKNOWN_ERROR". The
     * numeric code is kept, so the label still shows the exact value.
     */
    fun describeResult(result: BillingResult): String {
        val code = result.responseCode
        val name = when (code) {
            -3 -> "SERVICE_TIMEOUT"
            -2 -> "FEATURE_NOT_SUPPORTED"
            -1 -> "SERVICE_DISCONNECTED"
            0 -> "OK"
            1 -> "USER_CANCELED"
            2 -> "SERVICE_UNAVAILABLE"
            3 -> "BILLING_UNAVAILABLE"
            4 -> "ITEM_UNAVAILABLE"
            5 -> "DEVELOPER_ERROR"
            6 -> "ERROR"
            7 -> "ITEM_ALREADY_OWNED"
            8 -> "ITEM_NOT_OWNED"
            else -> "UNKNOWN_ERROR"
        }
        val prefix = "response:$code " + name
        // The purchase callbacks call this method more than once per event, but the state changes
        // only once because the move happens only from ZERO.
        if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancelled purchase moves the IAB state from ZERO to TRY.
            with(App.instance().properties()) {
                // Locks on the properties object while it reads, changes and saves the state;
                // saveData runs on each cancel, even when the state is already past ZERO.
                synchronized(this) {
                    if (iabState == Rank.ZERO) iabState = Rank.TRY
                    saveData()
                }
            }
        }
        return prefix
    }

    /**
     * Every billing message goes out at INFO level under the "BillingController" tag.
     */
    fun logBilling(message: String) {
        Logging.logAt(LogLevel.INFO, "BillingController", message)
    }

    /**
     * Same as logBilling, under another name for callers.
     */
    fun logInfo(message: String) = logBilling(message)

    /**
     * Public wrapper that gives other code access to the private analytics helper.
     */
    fun logEvent(eventName: String, item: ShopProduct) = trackEvent(eventName, item)

    /** The view that receives the purchase callbacks. */
    val screenRender: app.screen.ScreenRender get() = listener as app.screen.ScreenRender

    /**
     * Interface used to communicate state and purchase updates with the visible view.
     */
    interface PurchaseCallbacks {
        /**
         * Called with false after a pending purchase, after each consume result and after a
         * purchase update failure.
         */
        fun setBusy(isBusy: Boolean)
        /**
         * Receives the localized contact text, a line separator and the reason, such as
         * "response:11 INVALID_ORDER".
         */
        fun showError(message: String)
        /**
         * Called only after the app state has changed: gems credited for a consumable, or the ads
         * flag set for REMOVE_ADS.
         */
        fun onItemPurchased(item: ShopProduct)
    }
}
