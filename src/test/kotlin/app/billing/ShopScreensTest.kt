package app.billing

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import app.property.Rank
import app.screen.App
import app.screen2.MessageDialog
import app.ui2.ToastUtil
import app.widget.SideLengthWidget
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.talderix.easysudoku.core.AppDriver
import com.talderix.easysudokudiagonal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * The shops, with the app started to its home menu (AppDriver) and fingers on the menu's, header's and dialogs'
 * buttons: the jewel store through the billing stand-in (unpaid; a paid answer only from this test's shadow, which
 * the empty native key still does not verify), the item shop, stop ads and the daily login bonus, which are local.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = [ShopScreensTest.PaidStore::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShopScreensTest {
    private lateinit var app: AppDriver
    private val dialogs get() = app.render.dialogScreen

    /** This test's paid answer of the billing stand-in, once [paid] is set: the store flow ends paid, with a signature. */
    @Implements(className = StandIn.NAME, isInAndroidSdk = false)
    class PaidStore {
        @RealObject lateinit var client: Any

        @Implementation
        fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
            if (!paid) return reflector(StandIn::class.java, client).launchBillingFlow(activity, params)
            val sku = params.skuDetails!!.sku
            val purchase = Purchase("""{"orderId":"GPA.1234-5678-9012-34567","productId":"$sku","purchaseToken":"t-$sku",""" +
                """"purchaseState":0,"acknowledged":false}""", "c2lnbmF0dXJl")
            val listener = ReflectionHelpers.getField<PurchasesUpdatedListener>(client, "purchasesListener")
            Handler(Looper.getMainLooper()).post { listener.onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.OK, ""), listOf(purchase)) }
            return BillingResult(BillingClient.BillingResponseCode.OK, "")
        }

        companion object { var paid = false }
    }

    @ForType(className = StandIn.NAME)
    interface StandIn {
        @Direct fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult
        companion object { const val NAME = "com.android.billingclient.api.BillingClient\$StandInClient" }
    }

    /** Waits for the message dialog, closes it and gives its text. */
    private fun awaitMessage(contents: MessageDialog.Contents): String {
        val message = dialogs.messageDialog
        assertTrue(app.framesUntil(10_000) { message.isShown() && !message.isAnimating })
        assertEquals(contents, message.contents)
        val text = message.messageText.text
        app.tapOn(message, message.okButton)
        assertTrue(app.framesUntil(5_000) { !message.isShown() })
        return text
    }

    /** Waits for the dialog that shows what was bought and closes it with its OK button. */
    private fun awaitPurchaseShownAndClose() {
        val shown = dialogs.purchaseSuccessDialog
        assertTrue("the purchase is shown", app.framesUntil(10_000) { shown.isShown() && !shown.isAnimating && !shown.animating })
        app.tapOn(shown, shown.okButton)
        assertTrue(app.framesUntil(5_000) { !shown.isShown() })
    }

    /** The header's shop button opens the jewel store; a pack and remove-ads, each bought, fail with [answer]. */
    private fun buyInTheJewelStore(answer: String) {
        PaidStore.paid = answer == "ERROR"
        app = AppDriver().startToHomeMenu()
        assertTrue("the store answered on resume", app.framesUntil(10_000) { IabItem.isBillingAvailable() })
        val store = dialogs.jewelShopDialog
        val property = App.instance().properties()
        val jewels = property.jewels
        for (button in listOf(store.productButtons[0], store.removeAdsButton)) {
            if (!store.isShown()) app.render.navigateScreen.shopButton.let { app.tapAt(it.centerX, it.centerY) }
            app.tapOn(store, button)
            val text = awaitMessage(MessageDialog.Contents.PURCHASE_FAILURE)
            assertTrue(text, text.endsWith(answer))
            assertFalse("the shop is unlocked again", app.render.adsProgressScreen.isShown())
        }
        assertEquals(jewels, property.jewels)
        assertFalse(property.adsRemoved)
        assertTrue("remove ads can still be bought", store.removeAdsButton.enabled)
    }

    @Test
    fun theJewelStoreBuysThroughTheBillingStandInAndGrantsNothingUnpaid() {
        buyInTheJewelStore("USER_CANCELED")
        // a cancelled purchase moves the purchase state from ZERO to TRY
        assertEquals(Rank.TRY, App.instance().properties().iabState)
    }

    @Test
    fun aPaidPurchaseThatNoKeyVerifiesGrantsNothing() = buyInTheJewelStore("ERROR")

    @Test
    fun theItemShopSellsForJewelsOrStarsAndSendsTheShortOnesToTheirShop() {
        app = AppDriver().startToHomeMenu().toSlotList()
        val property = App.instance().property()
        property.jewel = 100
        property.star = 10
        val items = property.firstItemCount
        val shop = dialogs.shopItemDialog
        val play = dialogs.playDialog
        val (stars, jewels3, jewels1) = shop.offerButtons.let { Triple(it[0], it[2], it[1]) }
        // the slot's play dialog: its auto pencil mark button opens the item shop
        app.render.gameLevelScreen.levels.first().let { app.tapAt(it.centerX, it.centerY) }
        fun openShop() = app.tapOn(play, play.firstItemButton)

        // three auto pencil marks for 80 jewels
        openShop()
        assertEquals(80, jewels3.price)
        app.tapOn(shop, jewels3)
        assertEquals(20, property.jewel)
        assertEquals(items + 3, property.firstItemCount)
        awaitPurchaseShownAndClose()

        // one for 25 stars, with 10: not enough stars
        openShop()
        assertEquals(25, stars.price)
        app.tapOn(shop, stars)
        awaitMessage(MessageDialog.Contents.LACK_OF_STAR)
        assertEquals(10, property.star)

        // one for 30 jewels, with 20 (the shop still open under the message): the jewel store opens
        app.tapOn(shop, jewels1)
        assertTrue(app.framesUntil(5_000) { dialogs.jewelShopDialog.isShown() })
        assertEquals(20, property.jewel)
        assertEquals(items + 3, property.firstItemCount)
    }

    @Test
    fun theLoginBonusGivesFiveStarsOnceADayAndNoSurveyIsOffered() {
        app = AppDriver().startToHomeMenu()
        val connectivity = app.main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        val property = App.instance().property()
        property.loginBonusTime = System.currentTimeMillis() - 86_400_000L - 1_000L
        val stars = property.star
        val bonus = dialogs.loginBonusDialog

        // the menu's shop button opens the bonus panel; the survey stand-in has no survey: try later
        app.render.syncMenuScreen.shopButton.let { app.tapAt(it.centerX, it.centerY) }
        app.tapOn(bonus, bonus.surveyButton)
        assertEquals(app.main.getString(R.string.app_try_again_later), ShadowToast.getTextOfLatestToast())
        val before = System.currentTimeMillis()
        app.tapOn(bonus, bonus.loginBonusButton)
        assertEquals(stars + 5, property.star)
        val time = property.loginBonusTime
        assertTrue(time >= before)
        awaitPurchaseShownAndClose()

        // the same day: only "try again later" (queued; the same text still on screen is not shown twice)
        val toasts = ToastUtil.toastCount
        app.tapOn(bonus, bonus.loginBonusButton)
        assertEquals(toasts + 1, ToastUtil.toastCount)
        assertEquals(stars + 5, property.star)
        assertEquals(time, property.loginBonusTime)
    }

    @Test
    fun theMenusStopAdsButtonSpendsJewelsOnAnAdFreeTimeThatAddsUp() {
        app = AppDriver().startToHomeMenu()
        val property = App.instance().property()
        property.jewel = 150
        property.adsStopEndTime = 0L
        val stopAds = dialogs.stopAdsDialog
        val hour = 3_600_000L

        fun buy(button: SideLengthWidget) {
            app.render.syncMenuScreen.removeAdsButton.let { app.tapAt(it.centerX, it.centerY) }
            app.tapOn(stopAds, button)
        }

        // eight hours for 120 jewels, and a minute more
        val before = System.currentTimeMillis()
        buy(stopAds.hour8Button)
        assertEquals(30, property.jewel)
        assertTrue(property.stopAdsActive)
        assertTrue(property.stopAdsUntil - before in 8 * hour + 60_000L..8 * hour + 65_000L)
        awaitPurchaseShownAndClose()
        assertTrue(app.framesUntil(5_000) { !stopAds.isShown() })

        // one hour for 20: the time left is carried over, plus a minute
        val end = property.stopAdsUntil
        buy(stopAds.hour1Button)
        assertEquals(10, property.jewel)
        assertEquals(end + hour + 60_000L, property.stopAdsUntil)
        awaitPurchaseShownAndClose()

        // a clock set back 10 minutes while the app was away shortens the stop by as much
        app.mainController.pause()
        property.adsStopPauseTime = System.currentTimeMillis() + 600_000L
        app.mainController.resume()
        assertTrue(end + hour + 60_000L - property.stopAdsUntil in 595_000L..600_000L)

        // one hour more with 10 left: the jewel store opens instead
        val until = property.stopAdsUntil
        buy(stopAds.hour1Button)
        assertTrue(app.framesUntil(5_000) { dialogs.jewelShopDialog.isShown() })
        assertEquals(10, property.jewel)
        assertEquals(until, property.stopAdsUntil)
    }
}
