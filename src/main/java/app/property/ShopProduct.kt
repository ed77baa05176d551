/*
 * Lists the store products, each with its SKU, its product, whether it can be bought repeatedly,
 * and its gem count. Each entry also keeps a mutable price and purchased flag. The companion finds
 * a product by SKU and reports purchase state over all entries.
 */
package app.property

import app.screen2.Toaster

enum class ShopProduct constructor(val sku: String, val product: Toaster.Product, val consumable: Boolean, val gems: Int) {
    REMOVE_ADS("remove_ads", Toaster.Product.REMOVE_ADS, false, 0),
    JEWEL_A_PACK("jewel.a_pack", Toaster.Product.JEWEL_A, true, 120),
    JEWEL_B_PACK("jewel.b_pack", Toaster.Product.JEWEL_B, true, 620),
    JEWEL_C_PACK("jewel.c_pack", Toaster.Product.JEWEL_C, true, 1260),
    JEWEL_D_PACK("jewel.d_pack", Toaster.Product.JEWEL_D, true, 2560);

    /**
     * Stays "n/a" until something assigns a price.
     */
    var price: String = "n/a"
    /**
     * Enum entries are single instances, so this flag is shared by every user of the entry in the
     * process.
     */
    var purchased: Boolean = false

    /** The shop dialog's entry for this product. */
    val iabItem: app.billing.IabItem get() = app.billing.IabItem.of(this)

    /** The shop is locked while the store flow for this product runs. */
    val needsLock: Boolean get() = true

    companion object {
        /**
         * Linear scan over the entries that returns null for an unknown SKU.
         */
        fun findBySku(sku: String): ShopProduct? {
            for (shopProduct in values()) {
                if (shopProduct.sku == sku) {
                    return shopProduct
                }
            }
            return null
        }

        /**
         * Consumable packs count as well, so this is true only if every entry, including each gem
         * pack, is flagged.
         */
        fun allPurchased(): Boolean {
            for (shopProduct in values()) {
                if (!shopProduct.purchased) {
                    return false
                }
            }
            return true
        }

        /**
         * Computed once when the class initialises; with the entries above it holds the four jewel
         * SKUs.
         */
        val consumableSkus: Array<String> = values().filter { it.consumable }.map { it.sku }.toTypedArray()

        fun consumableSkus(): Array<String> = consumableSkus
    }
}
