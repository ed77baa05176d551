/*
 * Connects to Play Billing and turns store purchases into listener callbacks. Purchases arrive by
 * two paths: onPurchasesUpdated for new buys, and queryPurchases for those already owned. Both
 * paths feed processPurchases, which sorts each purchase by its state and verifies its signature.
 * It then consumes the purchase, acknowledges it or passes it straight on. The setup result goes
 * only to the listener, and a dropped service connection is only logged.
 */
package app.repository

import android.content.Context
import android.util.Base64
import app.error2.ErrorReporter
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import logging.LogLevel
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Owns the Play Billing client. Purchases from the store are checked against the Base64 licence
 * key ([publicKey], from the native key provider) before anything is granted: a purchase whose
 * signature does not verify is dropped and reported. Verified consumables are consumed, other
 * products acknowledged, and the [listener] hears the outcome.
 */
class BillingRepository(
    val context: Context,
    private val publicKey: String?,
    private val listener: BillingListener
) : PurchasesUpdatedListener {

    /** Rebuilt by MainActivity on every resume; endConnection on destroy. */
    var playStoreBillingClient: BillingClient = BillingClient.newBuilder(context.applicationContext)
        .enablePendingPurchases()
        .setListener(this)
        .build()

    fun startConnection() {
        log("startConnection")
        // Setup completes asynchronously, and the listener's onBillingClientSetupFinished is the
        // only signal that it has finished. No reconnect is attempted here.
        playStoreBillingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                log("onBillingSetupFinished ${billingResult.responseCode}")
                listener.onBillingClientSetupFinished(billingResult)
            }

            override fun onBillingServiceDisconnected() {
                log("onBillingServiceDisconnected")
            }
        })
    }

    /**
     * Owned in-app purchases: the remove-ads entitlement is re-derived from here on each
     * connection, and unconsumed jewel packs are consumed.
     */
    fun queryPurchases() {
        val result = playStoreBillingClient.queryPurchases(BillingClient.SkuType.INAPP)
        log("queryPurchases response:${result.responseCode} count:${result.purchasesList?.size}")
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            // A null list on an OK result counts as no purchases, so nothing is granted or
            // consumed.
            processPurchases(result.purchasesList ?: emptyList())
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        log("onPurchasesUpdated response:${billingResult.responseCode}")
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            queryPurchases()
        } else {
            // Every other code reaches the listener as a failure, and so does an OK result with a
            // null list.
            listener.onPurchasesUpdateFailure(billingResult)
        }
    }

    private fun processPurchases(purchases: List<Purchase>) {
        // Read once per batch, so every purchase in one call is sorted against the same SKU list.
        val consumables = listener.consumableSkus()
        for (purchase in purchases) {
            // A pending purchase is reported without a signature check and is neither consumed nor
            // acknowledged.
            if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                listener.onPurchasePending(purchase)
                continue
            }
            // Any state other than PENDING or PURCHASED is skipped without a callback.
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) continue
            // A purchase that fails the check goes to the error handler and to the listener as an
            // ERROR result, and it is never consumed or acknowledged.
            if (!isSignatureValid(purchase)) {
                val message = "purchase signature invalid ${purchase.orderId}"
                log(message)
                ErrorReporter.handler?.onError(SecurityException(message))
                listener.onPurchasesUpdateFailure(
                    BillingResult(BillingClient.BillingResponseCode.ERROR, "Invalid signature")
                )
                continue
            }
            if (consumables.contains(purchase.sku)) {
                val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                // The consume result reaches onConsumeFinished whether it succeeded or not, so the
                // listener must check its response code.
                playStoreBillingClient.consumeAsync(params) { result, _ ->
                    listener.onConsumeFinished(result, purchase)
                }
            } else if (purchase.isAcknowledged) {
                // An already acknowledged purchase gets an OK result built here, with no store
                // call, so its entitlement is granted again each time queryPurchases runs.
                listener.onNonConsumableEntitlement(
                    BillingResult(BillingClient.BillingResponseCode.OK, ""), purchase
                )
            } else {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                // The acknowledge result is passed on unchanged, whether it is a success or a
                // failure.
                playStoreBillingClient.acknowledgePurchase(params) { result ->
                    listener.onNonConsumableEntitlement(result, purchase)
                }
            }
        }
    }

    /**
     * RSA/SHA1 check of the purchase JSON against the licence key. No key, or a bad key, verifies
     * nothing.
     */
    private fun isSignatureValid(purchase: Purchase): Boolean {
        val key = publicKey
        // A missing key or missing signature returns false before any crypto runs, so in that case
        // no purchase is ever granted.
        if (key.isNullOrEmpty() || purchase.signature.isNullOrEmpty()) return false
        return try {
            val decodedKey = Base64.decode(key, Base64.DEFAULT)
            // The decoded key must be X.509-encoded; a decoding or format error falls into the
            // catch below and counts as an invalid purchase.
            val pk: PublicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(decodedKey))
            val sig = Signature.getInstance("SHA1withRSA")
            sig.initVerify(pk)
            sig.update(purchase.originalJson.toByteArray())
            sig.verify(Base64.decode(purchase.signature, Base64.DEFAULT))
        } catch (e: Exception) {
            log("verify failed $e")
            false
        }
    }

    private fun log(message: String) {
        ErrorReporter.handler?.onLog(LogLevel.INFO, "BillingRepository", message)
    }
}
