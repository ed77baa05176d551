// Stand-in for Play Core's missing-splits API (com.google.android.play.core.missingsplits): no split is ever missing.
package com.google.android.play.core.missingsplits

import android.content.Context

interface MissingSplitsManager {
    fun disableAppIfMissingRequiredSplits(): Boolean
}

object MissingSplitsManagerFactory {
    @JvmStatic
    fun create(context: Context): MissingSplitsManager = object : MissingSplitsManager {
        override fun disableAppIfMissingRequiredSplits(): Boolean = false
    }
}
