package shop

/**
 * The same store product enum as [app.billing.IabItem].
 */
typealias IabItem = app.billing.IabItem
