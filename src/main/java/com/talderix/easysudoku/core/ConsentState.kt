package com.talderix.easysudoku.core

enum class ConsentState(val value: String) {
    NOT_YET("notYet"), ACCEPT("accept"), DECLINE("decline");

    /**
     * Yields the stored value, e.g. "notYet", instead of the enum name.
     */
    override fun toString() = value

    /** The stored value under the name the renderer reads it by. */
    val key: String get() = value
}
