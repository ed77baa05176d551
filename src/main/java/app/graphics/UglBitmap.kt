/*
 * Holds one Android Bitmap for GL upload, fetched through a Supplier. The constructor stores the
 * supplier and loads at once through setBitmap. setBitmap fetches on the IO dispatcher and records
 * the size. It pads any bitmap that is not square or not a power of two, then publishes it under
 * the object's lock and raises ready and loaded.
 */
package app.graphics

import android.graphics.Bitmap
import app.functional.Supplier
import app.error2.ErrorReporter
import logging.LogLevel
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class UglBitmap(bitmap: Supplier<Bitmap>, width: Int, height: Int) {
    var loaded = false

    var width = 0
    var height = 0
    var sampleCount = 0
    var bitmap: Bitmap? = null
    val bitmapSupplier: Supplier<Bitmap>

    /**
     * Halves recursively: 8 halves to 4 then 2, and 2 / 2.0 equals 1, so true; 6 halves to 3,
     * which is odd, so false.
     */
    fun isPowerOfTwo(input: Int): Boolean {
        val half = input / 2
        return if (input / 2.0f == 1.0f) true
        else if (input % 2 == 1) false
        else isPowerOfTwo(half)
    }

    val ready: AtomicBoolean = AtomicBoolean(true)

    /** Set while a new bitmap waits to be made into a texture on the GL thread. */
    val pendingUpload: AtomicBoolean
        get() = ready

    fun logWarning(message: String) {
        val log = ErrorReporter.handler
        log?.onLog(LogLevel.WARN, "UglBitmap", message)
    }

    fun setBitmap(supplier: Supplier<Bitmap>, width: Int, height: Int) {
        loaded = false
        // Blocks the calling thread until the supplier returns on Dispatchers.IO.
        val bitmap = runBlocking {
            return@runBlocking withContext(Dispatchers.IO) {
                supplier.get()
            }
        }

        // A zero width or height means the bitmap's own size is used.
        if (width == 0 || height == 0) {
            this.width = bitmap.width
            this.height = bitmap.height
        } else {
            this.width = width
            this.height = height
        }

        // failsafe for !!squared and power of two only!!
        val bitmap1: Bitmap
        if (bitmap.width != bitmap.height || !isPowerOfTwo(bitmap.width)) {
            logWarning("bitmap size is NOT suitable. " + bitmap.width + '*' + bitmap.height)
            bitmap1 = GlTextureRenderer.padToSquarePowerOfTwo(bitmap)
            // The unpadded original is recycled once the padded copy exists.
            bitmap.recycle()
        } else {
            bitmap1 = bitmap

        }

        synchronized(this) {
            this.bitmap = bitmap1
        }
        ready.set(true)
        loaded = true
    }

    /**
     * Runs after ready is initialized, which setBitmap needs.
     */
    init {
        this.bitmapSupplier = bitmap
        setBitmap(bitmap, width, height)
    }
}
