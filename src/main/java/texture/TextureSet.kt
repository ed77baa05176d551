/*
 * Loads a fixed list of BitmapRes into GL textures and deletes them again, keeping each GL name in
 * the resource's textureId. A value of 0 means not loaded: loadTextures uploads only those
 * resources, and deleteTextures sets them back to 0, so a later load uploads them again.
 */
package texture

import android.content.Context
import android.graphics.BitmapFactory
import app.error2.ErrorReporter
import app.graphics.GlTextureRenderer
import java.io.IOException
import java.io.InputStream
import javax.microedition.khronos.opengles.GL10

class TextureSet(vararg bitmapRes: BitmapRes): GlTextureSet {

  /**
   * The spread copies the vararg array into an array this set owns.
   */
  val bitmapRes = arrayOf(*bitmapRes)

  override fun loadTextures(context: Context, gl: GL10) {
    var input: InputStream?

    for (res in bitmapRes) {
      // Already loaded; skipping it means a repeated call adds no second GL texture for the same
      // resource.
      if (res.textureId != 0) continue

      // Reset for each resource, so that when openStream throws, the finally block does not close
      // the previous resource's stream again.
      input = null

      try {
        input = res.opener.openStream(context, res.fileName)
        res.textureId = when(res.format) {
          BitmapRes.TextureFormat.NORMAL -> GlTextureRenderer.uploadBitmapTexture(gl, BitmapFactory.decodeStream(input))
          BitmapRes.TextureFormat.PKM -> GlTextureRenderer.loadEtcTexture(gl, input)
        }

      } catch (e: IOException) {
        // Each of these three failures is wrapped with the file name and reported; textureId stays
        // 0, so the next loadTextures call tries again. Other exception types leave the loop after
        // the stream is closed.
        ErrorReporter.handler?.onError(IOException("BitmapRes.setTextureId FileName : ${res.fileName}", e))
      } catch (e: NullPointerException) {
        ErrorReporter.handler?.onError(IOException("BitmapRes.setTextureId FileName : ${res.fileName}", e))
      } catch (e: IllegalArgumentException) {
        ErrorReporter.handler?.onError(IOException("BitmapRes.setTextureId FileName : ${res.fileName}", e))
      } finally {
        try {
          input?.close()
        } catch (e: Exception) {
          ErrorReporter.handler?.onError(e)
        }
      }
    }
  }

  override fun deleteTextures(gl: GL10) {
    for (res in bitmapRes) {
      if (res.textureId == 0) continue

      GlTextureRenderer.deleteTexture(gl, res.textureId)
      res.textureId = 0
    }
  }

  override fun release() {

  }
}
