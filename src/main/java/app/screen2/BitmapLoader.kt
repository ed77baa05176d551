/*
 * Loads the image file an ad item names from the app's files directory into a Bitmap, callable as
 * a function or, through get, as a Supplier.
 */
package app.screen2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.housead.AdItem
import app.storage.Environment
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

class BitmapLoader(val context: Context, val source: AdItem) : () -> Bitmap, app.functional.Supplier<Bitmap> {
    override fun get(): Bitmap = invoke()

    override fun invoke(): Bitmap {
        val file = Environment.getResolvedFile(context.filesDir, source.fileName)
        if (!file.exists()) {
            throw FileNotFoundException("file not found: $file")
        }
        // decodeStream returns null rather than throwing on undecodable data, so the null check
        // below turns that into an IOException; use closes the stream either way.
        val regularBitmap: Bitmap? = FileInputStream(file).use {
            BitmapFactory.decodeStream(it)
        }
        if (regularBitmap == null) {
            throw IOException("The image data could not be decoded. $file")
        }

        return regularBitmap
    }
}
