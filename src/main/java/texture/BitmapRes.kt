/*
 * Names one texture source by stream opener, format and file name, and reads its pixel size
 * without uploading it. TextureSet stores the GL name in textureId and treats 0 as not loaded.
 * StreamOpener lets assets and drawables share this code.
 */
package texture

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Point
import android.opengl.ETC1Util
import app.error2.ErrorReporter
import java.io.IOException
import java.io.InputStream

open class BitmapRes(
  val opener: StreamOpener,
  val format: TextureFormat,
  val fileName: String
) {
  var textureId: Int = 0
  /**
   * Shared by every readSize call on this instance; with inJustDecodeBounds, BitmapFactory fills
   * only the size fields and allocates no pixels.
   */
  val options = BitmapFactory.Options().apply {
    inJustDecodeBounds = true
  }

  fun readSize(context: Context): Point {
    var WIDTH = 0
    var HEIGHT = 0
    var input: InputStream? = null

    try {
      input = opener.openStream(context, fileName)

      when(format) {
        TextureFormat.PKM -> {
          val encodedImage = ETC1Util.createTexture(input)
          WIDTH = encodedImage.width
          HEIGHT = encodedImage.height
        }
        TextureFormat.NORMAL -> {
          // Returns null in bounds-only mode, so the size is read from options; BitmapFactory sets
          // it to -1 when decoding fails.
          BitmapFactory.decodeStream(input, null, options)
          WIDTH = options.outWidth
          HEIGHT = options.outHeight

        }
      }

    } finally {
      // A close failure is reported, not thrown, so it cannot replace an exception from openStream
      // or the decode, which still propagates.
      try {
        input?.close()
      } catch (e: Exception) {
        ErrorReporter.handler?.onError(e)
      }
    }

    return Point(WIDTH, HEIGHT)
  }

  enum class TextureFormat {
    PKM, NORMAL
  }

  interface StreamOpener {
    @Throws(IOException::class)
    fun openStream(context: Context, fileName: String): InputStream

    object Openers {
      val assetOpener: StreamOpener = AssetStreamOpener()
      val drawableOpener: StreamOpener = DrawableStreamOpener()
    }
  }

}
