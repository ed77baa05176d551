package app.billing

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.dialog.AbstractDialogParts
import app.property.ItemType
import app.screen.App
import app.screen2.MessageDialog
import app.widget.SideLengthWidget
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.talderix.easysudoku.core.AppDriver
import com.talderix.easysudokudiagonal.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/**
 * The shops as the dialog screen shows them, with the app started to its home menu (AppDriver):
 * the jewel store through the billing stand-in (unpaid; a paid answer only from this test, which
 * the empty native key still does not verify), the item shop and the daily login bonus, which
 * are local.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShopScreensTest {
    private lateinit var app: AppDriver
    private val dialogs get() = app.render.dialogScreen

    @After
    fun clearHook() {
        BillingClient.testPurchaseHook = null
    }

    /** Opens a dialog with the dialog screen's own opener, as the menu buttons do, and waits until it stands. */
    private fun open(dialog: AbstractDialogParts, show: () -> Unit) {
        app.onGlThread { show() }
        assertTrue(app.framesUntil(5_000) { dialog.isShown() && !dialog.isAnimating })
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

    @Test
    fun theJewelStoreBuysThroughTheBillingStandInAndGrantsNothingUnpaidOrUnverified() {
        app = AppDriver().startToHomeMenu()
        assertTrue("the store answered on resume", app.framesUntil(10_000) { IabItem.isBillingAvailable() })
        val store = dialogs.jewelShopDialog
        val property = App.instance().properties()
        val jewels = property.jewels

        fun buy(button: SideLengthWidget): String {
            open(store) { dialogs.showShopDialog(false) }
            app.tapOn(store, button)
            val text = awaitMessage(MessageDialog.Contents.PURCHASE_FAILURE)
            assertFalse("the shop is unlocked again", app.render.adsProgressScreen.isShown())
            return text
        }

        // the store stand-in answers unpaid: the purchase ends as cancelled
        for (button in listOf(store.productButtons[0], store.removeAdsButton)) {
            val text = buy(button)
            assertTrue(text, text.endsWith("USER_CANCELED"))
        }
        // a paid answer, set from here, carries a signature no key verifies
        BillingClient.testPurchaseHook = BillingClient.PurchaseHook { sku ->
            Purchase(
                """{"orderId":"GPA.1234-5678-9012-34567","productId":"$sku","purchaseToken":"t-$sku",""" +
                    """"purchaseState":0,"acknowledged":false}""",
                "c2lnbmF0dXJl"
            )
        }
        for (button in listOf(store.productButtons[3], store.removeAdsButton)) {
            val text = buy(button)
            assertTrue(text, text.endsWith("ERROR"))
        }
        assertEquals(jewels, property.jewels)
        assertFalse(property.adsRemoved)
        assertTrue("remove ads can still be bought", store.removeAdsButton.enabled)
    }

    @Test
    fun theItemShopSellsForJewelsOrStarsAndSendsTheShortOnesToTheirShop() {
        app = AppDriver().startToHomeMenu()
        val property = App.instance().property()
        property.jewel = 100
        property.star = 10
        val items = property.firstItemCount
        val shop = dialogs.shopItemDialog
        val (stars, jewels3, jewels1) = shop.offerButtons.let { Triple(it[0], it[2], it[1]) }

        // three auto pencil marks for 80 jewels
        open(shop) { dialogs.showShopItemDialog(ItemType.AUTO_PENCILMARK, false) }
        assertEquals(80, jewels3.price)
        app.tapOn(shop, jewels3)
        assertEquals(20, property.jewel)
        assertEquals(items + 3, property.firstItemCount)
        awaitPurchaseShownAndClose()

        // one for 25 stars, with 10: not enough stars
        open(shop) { dialogs.showShopItemDialog(ItemType.AUTO_PENCILMARK, false) }
        assertEquals(25, stars.price)
        app.tapOn(shop, stars)
        awaitMessage(MessageDialog.Contents.LACK_OF_STAR)
        assertEquals(10, property.star)

        // one for 30 jewels, with 20: the jewel store opens
        open(shop) { dialogs.showShopItemDialog(ItemType.AUTO_PENCILMARK, false) }
        app.tapOn(shop, jewels1)
        assertTrue(app.framesUntil(5_000) { dialogs.jewelShopDialog.isShown() })
        assertEquals(20, property.jewel)
        assertEquals(items + 3, property.firstItemCount)
    }

    @Test
    fun theLoginBonusGivesFiveStarsOnceADay() {
        app = AppDriver().startToHomeMenu()
        val connectivity = app.main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        val property = App.instance().property()
        property.loginBonusTime = System.currentTimeMillis() - 86_400_000L - 1_000L
        val stars = property.star
        val bonus = dialogs.loginBonusDialog

        open(bonus) { dialogs.showRemoveAdsDialog(false) }
        val before = System.currentTimeMillis()
        app.tapOn(bonus, bonus.loginBonusButton)
        assertEquals(stars + 5, property.star)
        assertTrue(property.loginBonusTime >= before)
        awaitPurchaseShownAndClose()

        // the same day: only "try again later"
        open(bonus) { dialogs.showRemoveAdsDialog(false) }
        app.tapOn(bonus, bonus.loginBonusButton)
        assertEquals(app.main.getString(R.string.app_try_again_later), ShadowToast.getTextOfLatestToast())
        assertEquals(stars + 5, property.star)
    }

    @Test
    fun theMenusStopAdsButtonSpendsJewelsOnAnAdFreeTime() {
        app = AppDriver().startToHomeMenu()
        val property = App.instance().property()
        property.jewel = 130
        property.adsStopEndTime = 0L
        val stopAds = dialogs.stopAdsDialog
        val menuButton = app.render.syncMenuScreen.removeAdsButton

        fun openFromTheMenu() {
            app.tapAt(menuButton.centerX, menuButton.centerY)
            assertTrue("the menu's button opens the stop-ads dialog", app.framesUntil(5_000) { stopAds.isShown() && !stopAds.isAnimating })
        }

        // eight hours for 120 jewels
        openFromTheMenu()
        val before = System.currentTimeMillis()
        app.tapOn(stopAds, stopAds.hour8Button)
        assertEquals(10, property.jewel)
        assertTrue(property.stopAdsActive)
        assertTrue(property.stopAdsUntil >= before + 8 * 3_600_000L)
        awaitPurchaseShownAndClose()
        assertTrue(app.framesUntil(5_000) { !stopAds.isShown() })

        // one hour for 20, with 10 left: the jewel store opens instead
        val until = property.stopAdsUntil
        openFromTheMenu()
        app.tapOn(stopAds, stopAds.hour1Button)
        assertTrue(app.framesUntil(5_000) { dialogs.jewelShopDialog.isShown() })
        assertEquals(10, property.jewel)
        assertEquals(until, property.stopAdsUntil)
    }
}
