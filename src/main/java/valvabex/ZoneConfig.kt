package valvabex

open class ZoneConfig(val id: String, val skippableType : AdType, val name: String?) {
	/**
	 * This shows the type's code, not its enum name. A missing name prints as "null".
	 */
	override fun toString() = "skippable:${skippableType.code} zone:$id name:$name"
}
