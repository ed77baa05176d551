/*
 * Two delivery modes, SINGLE and WATER_FALL, with no behavior attached here.
 */
package valvabex

internal enum class DeliveryStrategy {

    SINGLE,
    WATER_FALL;
}
