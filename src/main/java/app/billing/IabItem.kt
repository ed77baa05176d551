package app.billing

import app.property.ShopProduct
import app.screen2.Toaster

/**
 * The store products as the shop dialogs show them (also reached as shop.IabItem). Price and
 * jewel count come from [ShopProduct], whose price is filled in from the store's SKU details.
 */
enum class IabItem(val product: ShopProduct) {
    REMOVE_ADS(ShopProduct.REMOVE_ADS),
    JEWEL_A(ShopProduct.JEWEL_A_PACK),
    JEWEL_B(ShopProduct.JEWEL_B_PACK),
    JEWEL_C(ShopProduct.JEWEL_C_PACK),
    JEWEL_D(ShopProduct.JEWEL_D_PACK);

    val price: String get() = product.price
    val jewel: Int get() = product.gems

    /** What a completed purchase grants, for the reward dialog. */
    val amount: Int get() = product.gems
    val rewardKind: Toaster.PurchasedItem get() = Toaster.PurchasedItem.JEWEL

    companion object {
        /** Set once the store has answered the SKU query; until then products are hidden. */
        @Volatile
        @JvmStatic
        var billingAvailable = false

        @JvmStatic
        fun isBillingAvailable(): Boolean = billingAvailable

        @JvmStatic
        fun of(product: ShopProduct): IabItem = values().first { it.product == product }
    }
}
