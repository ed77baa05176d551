// Stand-in for ReLinker (com.getkeepsafe.relinker): loads the library with System.loadLibrary.
// A library that cannot be loaded makes loadLibrary throw the UnsatisfiedLinkError, as callers expect.
package com.getkeepsafe.relinker

import android.content.Context

object ReLinker {
    fun interface Logger {
        fun log(message: String)
    }

    @JvmStatic
    fun log(logger: Logger): LibraryLoader = LibraryLoader(logger)

    class LibraryLoader(private val logger: Logger?) {
        fun loadLibrary(context: Context, library: String) {
            logger?.log("Beginning load of $library...")
            System.loadLibrary(library)
            logger?.log("$library was loaded normally!")
        }
    }
}
