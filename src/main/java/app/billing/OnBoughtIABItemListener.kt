package app.billing

/**
 * The shop dialog's tap on a product; MainActivity answers it through PurchaseListener.
 */
interface OnBoughtIABItemListener {
    fun buy(item: IabItem)
}
