package valvabex

open class ZoneConfig(val id: String, val skippableType : AdType, val name: String?) {
	/**
	 * This shows the type's code, not its enum name. A missing name prints as "null".
	 */
	/** The networks' names for [skippableType] and [id]. */
	val type: AdType get() = skippableType
	val adUnitId: String get() = id

	override fun toString() = "skippable:${skippableType.code} zone:$id name:$name"
}
