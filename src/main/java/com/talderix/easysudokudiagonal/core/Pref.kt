/*
 * Exposes the app's package name through a kept, truly static method.
 */
package com.talderix.easysudokudiagonal.core

import android.content.Context
import androidx.annotation.Keep

@Keep
object Pref {
    @JvmStatic
    fun packageName(context: Context): String = context.packageName
}
