/*
 * Declares JNI entry points whose bodies live in native code, each taking a Context or a String
 * and returning a String. @Keep stops code shrinking from removing or renaming the object and its
 * members, so the native side can still find them by name.
 */
package com.talderix.easysudokudiagonal.core

import android.content.Context
import androidx.annotation.Keep

@Keep
object Native {

    external fun a(ctx: Context): String
    external fun b(ctx: Context): String
    external fun base64enc(raw: String): String
    external fun base64dec(raw: String): String
    external fun dec(
        context: Context,
        input: String
    ): String
    external fun c(ctx: Context): String
    external fun publicKey(ctx: Context): String
}
