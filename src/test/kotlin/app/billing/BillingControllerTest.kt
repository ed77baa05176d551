package app.billing

import android.app.Activity
import android.os.Looper
import app.property.Rank
import app.property.ShopProduct
import app.screen.App
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Buying a jewel pack or Remove Ads: BillingController + BillingRepository with the billing
 * stand-in, in the order MainActivity drives them (connection on resume, then onPurchase).
 * Runs with the manifest's MyApp, so the key and the property data come from the app's start-up.
 */
@RunWith(RobolectricTestRunner::class)
class BillingControllerTest {

    private class Callbacks : BillingController.PurchaseCallbacks {
        val busy = ArrayList<Boolean>()
        val errors = ArrayList<String>()
        val purchased = ArrayList<ShopProduct>()
        override fun setBusy(isBusy: Boolean) { busy += isBusy }
        override fun showError(message: String) { errors += message }
        override fun onItemPurchased(item: ShopProduct) { purchased += item }
    }

    @After
    fun clearHook() {
        BillingClient.testPurchaseHook = null
    }

    private fun connect(callbacks: Callbacks): Pair<Activity, BillingController> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val controller = BillingController(activity, callbacks)
        controller.billingRepository.startConnection()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to controller
    }

    /** MainActivity.onPurchase's steps: details for the SKU, lock, launch the store flow. */
    private fun buy(activity: Activity, controller: BillingController, callbacks: Callbacks, product: ShopProduct) {
        val details = controller.skuDetailsMap[product.sku]
        assertNotNull("details for ${product.sku}", details)
        if (product.needsLock) callbacks.setBusy(true)
        val params = BillingFlowParams.newBuilder().setSkuDetails(details!!).build()
        val launched = controller.billingRepository.playStoreBillingClient.launchBillingFlow(activity, params)
        assertEquals(BillingClient.BillingResponseCode.OK, launched.responseCode)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aPurchaseEndsCancelledAndGrantsNothing() {
        val callbacks = Callbacks()
        val (activity, controller) = connect(callbacks)
        // the store answered the SKU query for every product
        assertEquals(ShopProduct.values().map { it.sku }.toSet(), controller.skuDetailsMap.keys)
        assertTrue(IabItem.isBillingAvailable())

        val property = App.instance().properties()
        val jewels = property.jewels
        for (product in listOf(ShopProduct.JEWEL_A_PACK, ShopProduct.REMOVE_ADS)) {
            callbacks.errors.clear()
            buy(activity, controller, callbacks, product)
            assertEquals(1, callbacks.errors.size)
            assertTrue(callbacks.errors[0], callbacks.errors[0].endsWith("response:1 USER_CANCELED"))
            assertEquals(false, callbacks.busy.last())
        }
        assertTrue(callbacks.purchased.isEmpty())
        assertEquals(jewels, property.jewels)
        assertFalse(property.adsRemoved)
        // a cancelled purchase moves the purchase state from ZERO to TRY
        assertEquals(Rank.TRY, property.iabState)
    }

    @Test
    fun aPaidPurchaseThatNoKeyVerifiesGrantsNothing() {
        val callbacks = Callbacks()
        val (activity, controller) = connect(callbacks)
        BillingClient.testPurchaseHook = BillingClient.PurchaseHook { sku ->
            Purchase(
                """{"orderId":"GPA.1234-5678-9012-34567","productId":"$sku","purchaseToken":"t-$sku",""" +
                    """"purchaseState":0,"acknowledged":false}""",
                "c2lnbmF0dXJl"
            )
        }
        val property = App.instance().properties()
        val jewels = property.jewels
        for (product in listOf(ShopProduct.JEWEL_D_PACK, ShopProduct.REMOVE_ADS)) {
            callbacks.errors.clear()
            buy(activity, controller, callbacks, product)
            assertEquals(1, callbacks.errors.size)
            assertTrue(callbacks.errors[0], callbacks.errors[0].endsWith("response:6 ERROR"))
            assertEquals(false, callbacks.busy.last())
        }
        assertTrue(callbacks.purchased.isEmpty())
        assertEquals(jewels, property.jewels)
        assertFalse(property.adsRemoved)
    }
}
