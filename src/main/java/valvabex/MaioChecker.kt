package valvabex

/**
 * The controller's name for the maio playability window ("_mpa.txt").
 */
typealias MaioChecker = MaioPlayableManager
