/*
 * Handles the billing client's answer to one SKU query of the given sku type: each returned
 * SkuDetails is stored in the controller's map by sku, its price is copied onto the matching
 * ShopProduct, and IabItem's billing flag is set from the answer.
 */
package app.billing

import app.property.ShopProduct
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener

/**
 * Keeps the store's SKU details for the purchase flow, copies the prices onto the products and
 * marks billing available.
 */
class SkuDetailsCallback(private val controller: BillingController, private val skuType: String) :
    SkuDetailsResponseListener {

    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        controller.logBilling("onSkuDetailsResponse $skuType ${controller.describeResult(billingResult)}")
        // A non-OK code or a null list returns early, leaving the stored details, prices and flag
        // as they were.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || skuDetailsList == null) return
        for (details in skuDetailsList) {
            controller.skuDetailsMap[details.sku] = details
            // A sku with no matching product is still kept in the map but sets no price.
            ShopProduct.findBySku(details.sku)?.price = details.price
        }
        // An OK but empty answer sets the flag to false, even if an earlier query had set it to
        // true.
        IabItem.billingAvailable = skuDetailsList.isNotEmpty()
    }
}
