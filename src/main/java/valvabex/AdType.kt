/*
 * Three ad kinds, each tagged with the one-letter code used in zone-description setting strings.
 */
package valvabex

enum class AdType constructor(val code: String) {

    REWARD_NOT_SKIPPABLE("x"),
    INTERSTITIAL_SKIPPABLE("o"),
    REWARDED_INTERSTITIAL("r"),
}
