package app.screen2

import javax.microedition.khronos.opengles.GL10

/** Small GL state helpers of the drawn panels. */
object GlHelper {

    /**
     * Switches the capability on (GL_BLEND as the panels pass it) and sets the blend factors. The tag names
     * the caller's GL handle (kept for the callers' form; nothing is logged).
     */
    @Suppress("UNUSED_PARAMETER")
    fun enableBlend(gl: GL10, tag: String, capability: Int, sourceFactor: Int, destinationFactor: Int) {
        gl.glEnable(capability)
        gl.glBlendFunc(sourceFactor, destinationFactor)
    }
}
