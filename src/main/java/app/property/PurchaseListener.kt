package app.property

interface PurchaseListener {
    /**
     * Receives the ShopProduct that the purchase was made for.
     */
    fun onPurchase(product: ShopProduct)
}
