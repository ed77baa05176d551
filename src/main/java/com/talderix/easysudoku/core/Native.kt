/*
 * Loads the native library "native-lib" once per process and hands out keys through a single
 * Native instance. getInstance creates that instance under a lock, and construction runs
 * loadLibrary, so a caller either gets an instance with the library loaded or an error. Loading
 * tries ReLinker first. When ReLinker fails, it tries System.loadLibrary, then the app's native
 * library directory, and finally a copy extracted from the APK into the files directory, reporting
 * which path worked. The key methods delegate to App.instance.nativeKeys().
 */
package com.talderix.easysudoku.core

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build

import androidx.annotation.Keep

import app.screen.App
import com.talderix.FirebaseLog
import com.talderix.MyFatalException
import com.talderix.firebase.Logging
import com.getkeepsafe.relinker.ReLinker
import logging.LogLevel
import app.collections.AppUtil

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream

// EasySudoku's native key provider
@Keep
class Native private constructor(context: Context) {

    /**
     * Because the constructor is private, this runs only from getInstance, inside its lock.
     */
    init {
        logInfo("Native constructor")
        loadLibrary(context, soName)
    }

    /**
     * Native holds no key state; both key methods resolve through App.instance again on each call.
     */
    fun privateKey(context: Context) = App.instance.nativeKeys().privateKey.resolve(context)

    fun publicKey(context: Context) = App.instance.nativeKeys().publicKey.resolve(context)

    /** The property database passphrase: the private key. */
    fun passphrase(context: Context) = privateKey(context)

    companion object {
        private const val soName = "native-lib"

        /** The loaded key provider, whose passphrase(context) opens the property database. */
        fun privateKey(context: Context): Native = getInstance(context)

        // @Volatile makes a fully constructed instance visible to the unlocked read in
        // getInstance.
        @Volatile private var INSTANCE: Native? = null

        // The unlocked read returns an existing instance without locking. Inside the lock INSTANCE
        // is read again, so two threads racing past the first check still construct only one
        // instance.
        fun getInstance(context: Context): Native {
            return INSTANCE ?:
            synchronized(this) {
                val start = System.nanoTime()
                INSTANCE
                    ?: Native(context).also {
                        INSTANCE = it
                        // The time covers only the construction inside the lock; for example,
                        // 12,345,678 ns elapsed logs 12ms.
                        logInfo("${soName} initiate END:${(System.nanoTime() - start) / 1000000}ms")
                    }
            }
        }

        @SuppressLint("UnsafeDynamicallyLoadedCode")
        fun loadFromNativeDir(context: Context, libFileNameWithExt: String): Boolean {
            // Loads an absolute path in nativeLibraryDir. Any Throwable, including
            // UnsatisfiedLinkError, is logged and turned into false.
            try {
                val fullPath = context.applicationInfo.nativeLibraryDir + File.separator + libFileNameWithExt
                System.load(fullPath)
                return true
            } catch (e: Throwable) {
                logWarn("loadLib1 : ${AppUtil.helpers.stackTraceToString(e)}")
                return false
            }
        }

        @SuppressLint("UnsafeDynamicallyLoadedCode")
        fun loadFromFilesDir(context: Context, libFileNameWithExt: String): Boolean {
            val filesDir = context.filesDir.toString()
            val fullPath = filesDir + File.separator + libFileNameWithExt
            // A previously extracted copy is tried first; the file is deleted and extracted again
            // only if that load fails.
            try {
                System.load(fullPath)
            } catch (e: Throwable) {
                logWarn("loadLib2_1 : ${AppUtil.helpers.stackTraceToString(e)}")
                try {
                    val destFile = File(fullPath)
                    // A failed delete, which also happens when no file exists yet, is only logged,
                    // because extraction then overwrites the path.
                    destFile.delete().also { success ->
                        if (!success)
                            logWarn("loadLib2 : $destFile failed to be deleted.")
                    }
                    val zipFilePath = context.applicationInfo.sourceDir
                    // Entry path inside the APK for the device's primary ABI, such as
                    // "lib/arm64-v8a/libnative-lib.so".
                    val soInZipPath = "lib/" + Build.CPU_ABI + "/" + libFileNameWithExt
                    // If the APK has no such entry, nothing is written and the next load throws
                    // into the false branch.
                    extractLibrary(zipFilePath, soInZipPath, filesDir)
                    System.load(fullPath)
                } catch (e: Throwable) {
                    logWarn("loadLib2_2 : ${AppUtil.helpers.stackTraceToString(e)}")
                    return false
                }
            }
            // Reached when either the first load or the load after extraction succeeded.
            return true
        }

        fun loadLibrary(context: Context, soName: String) {
            // reLinkerError holds the ReLinker failure, or null on success. onReLinkerFailed runs
            // before any fallback is attempted.
            val reLinkerError = try {
                logInfo("load by ReLinker... $soName").run {
                    ReLinker
                        .log {
                            logWarn(it)
                        }
                        .loadLibrary(context, soName)
                }
                null
            } catch (e: Throwable) {
                App.instance.onReLinkerFailed()

                e
            }
            // Fallback order: System.loadLibrary, then nativeLibraryDir with "native-lib.so" and
            // "libnative-lib.so", then filesDir with the same two names. The first success stops
            // the chain and is reported with its file name.
            if (reLinkerError != null) {
                val reLinkerMessage = "ReLinker is not enough !! ${AppUtil.helpers.stackTraceToString(reLinkerError)}"
                logWarn(reLinkerMessage)
                var success = false
                try {
                    System.loadLibrary(soName)
                    success = true
                } catch (e: Throwable) {
                    logWarn("System.loadLibrary : ${AppUtil.helpers.stackTraceToString(e)}")
                }
                if (!success) {
                    val fileName = "$soName.so"
                    success = loadFromNativeDir(context, fileName)
                    if (!success) {
                        val fileName2 = "lib$soName.so"
                        success = loadFromNativeDir(context, fileName2)
                        if (!success) {
                            val fileName3 = "$soName.so"
                            success = loadFromFilesDir(context, fileName3)
                            if (!success) {
                                val fileName4 = "lib$soName.so"
                                success = loadFromFilesDir(context, fileName4)
                                if (!success) {
                                    // When every fallback fails, a crash report wraps the ReLinker
                                    // message and the original ReLinker error is rethrown.
                                    // getInstance then fails and stores no instance.
                                    Logging.reportCrash(MyFatalException(reLinkerMessage, reLinkerError))
                                    throw reLinkerError
                                } else
                                    Logging.reportSolo(FirebaseLog("SUCCESS loadLib2 : $fileName4"))
                            } else
                                Logging.reportSolo(FirebaseLog("SUCCESS loadLib2 : $fileName3"))
                        } else
                            Logging.reportSolo(FirebaseLog("SUCCESS loadLib1 : $fileName2"))
                    } else
                        Logging.reportSolo(FirebaseLog("SUCCESS loadLib1 : $fileName"))
                } else
                    Logging.reportSolo(FirebaseLog("SUCCESS System.loadLibrary : $soName"))
            }
        }
        // Define the size of the buffer
        private const val BUFFER_SIZE = 4096
        // Function to extract the .so file from the ZIP
        @Throws(IOException::class)
        fun extractLibrary(zipPath: String, soEntryName: String, destDir: String) {
            // Open the ZIP file
            val zipInputStream = ZipInputStream(FileInputStream(zipPath))
            // Scans the entries in order, looking for the first non-directory entry whose full
            // name equals soEntryName.
            try {
            var entry = zipInputStream.nextEntry

            while (entry != null) {
                if (!entry.isDirectory && soEntryName == entry.name) {
                    // Keeps only the part after the last separator, so an entry "lib/abi/libx.so"
                    // is written as destDir/libx.so.
                    val entryName = entry.name.let {
                        it.lastIndexOf(File.separator).let { index ->
                            if (index > -1) it.substring(index + 1) else it
                        }
                    }
                    val soFilePath = destDir + File.separator + entryName
                    val bos = BufferedOutputStream(FileOutputStream(soFilePath))
                    try {

                    val buffer = ByteArray(BUFFER_SIZE)
                    var len: Int
                    // read returns data of the current entry only and reaches -1 at its end, so
                    // exactly one entry is copied.
                    while (zipInputStream.read(buffer).also { len = it } != -1) {
                        bos.write(buffer, 0, len)
                    }
                    } finally {
                        bos.close()
                    }
                    // Stops at the first match, so later entries are never examined.
                    break
                }
                // closeEntry skips the rest of a non-matching entry before the next one is read.
                zipInputStream.closeEntry()
                entry = zipInputStream.nextEntry
            }
            } finally {
                // Closed on every path; an IOException from reading or writing still propagates to
                // the caller.
                zipInputStream.close()
            }
        }

        // Both log helpers tag their messages "Native" at a fixed level.
        fun logInfo(message: String) {
            Logging.logAt(LogLevel.INFO, "Native", message)
        }

        fun logWarn(message: String) {
            Logging.logAt(LogLevel.WARN, "Native", message)
        }
    }
}
