/*
 * Opens fileName as a path inside the app's packaged assets; a missing file throws IOException.
 */
package texture

import android.content.Context
import java.io.IOException
import java.io.InputStream

class AssetStreamOpener: BitmapRes.StreamOpener {
  @Throws(IOException::class)
  override fun openStream(context: Context, fileName: String): InputStream =
    context.resources.assets.open(fileName)
}
