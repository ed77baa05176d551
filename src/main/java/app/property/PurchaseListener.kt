/*
 * Turns the billing item callback into one that receives the shop product.
 */
package app.property

interface PurchaseListener : app.billing.OnBoughtIABItemListener {
    fun onPurchase(product: ShopProduct)

    override fun buy(item: app.billing.IabItem) = onPurchase(item.product)
}
