package ads

/**
 * The networks' name for [AdNetworkBase] (same 8-argument constructor).
 */
typealias AbstractAdNetwork = AdNetworkBase

/** The networks' name for [AdNetworkBase.AdEntryPoint]. */
typealias AdKind = AdNetworkBase.AdEntryPoint

/** The networks' name for [AdNetworkBase.RewardKind]. */
typealias RewardItem = AdNetworkBase.RewardKind
