package app.ads

/**
 * The free-jewels panel's name for the rewarded-jewel counter (at most 10 such ads an hour).
 */
typealias AdsRewardJewel = valvabex.JewelRewardState
