/*
 * Opens a drawable resource found by the name part of fileName.
 */
package texture

import android.content.Context
import java.io.FileNotFoundException
import java.io.InputStream

class DrawableStreamOpener: BitmapRes.StreamOpener {

  @Throws(FileNotFoundException::class)
  override fun openStream(context: Context, fileName: String): InputStream {
    var resourceName = fileName
    // Text from the first dot on is dropped: wood.png gives wood and a.b.png gives a, while a
    // leading dot, as in .png, keeps the whole name.
    val dotIndex = fileName.indexOf('.')

    if (dotIndex > 0) {
      resourceName = resourceName.substring(0, dotIndex)
    }

    val resId =
      context.resources.getIdentifier(resourceName, "drawable", context.packageName)

    // getIdentifier returns 0 when no drawable of that name exists in the app's package.
    if (resId == 0) {
      throw FileNotFoundException()
    }

    return context.resources.openRawResource(resId)
  }
}
