package app.billing

/**
 * The shop's item kinds (hint, marker, ...) are the game's [app.property.ItemType].
 */
typealias GameItem = app.property.ItemType
