/*
 * Contract for a group of textures that is loaded into a GL10 context, deleted from it and
 * released.
 */
package texture

import android.content.Context
import javax.microedition.khronos.opengles.GL10

interface GlTextureSet {
  fun loadTextures(context: Context, gl: GL10)
  fun deleteTextures(gl: GL10)
  fun release()
}
