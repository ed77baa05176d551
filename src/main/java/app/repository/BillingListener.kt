package app.repository

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/**
 * What [BillingRepository] reports to the billing controller. Only purchases whose signature
 * verifies against the licence key reach onConsumeFinished / onNonConsumableEntitlement.
 */
interface BillingListener {
    /** SKUs that are consumed after purchase (jewel packs); every other SKU is acknowledged. */
    fun consumableSkus(): Array<String>

    fun onPurchasePending(purchase: Purchase)

    fun onConsumeFinished(result: BillingResult, purchase: Purchase)

    fun onNonConsumableEntitlement(result: BillingResult, purchase: Purchase)

    fun onPurchasesUpdateFailure(result: BillingResult)

    fun onBillingClientSetupFinished(result: BillingResult)
}
