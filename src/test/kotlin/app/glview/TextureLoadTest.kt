package app.glview

import com.talderix.easysudoku.core.AppDriver
import gl.StubGl10
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The started app in a new GL context (as a device gives after the app was in the background): every bitmap is
 * loaded again into it, the lazy ones too, and the home menu then draws with the new context's textures only.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextureLoadTest {
    @Test
    fun aNewContextLoadsEveryTextureAgain() {
        val app = AppDriver().startToHomeMenu()
        val render = app.render
        val bound = HashSet<Int>()
        val gl = object : StubGl10() {
            override fun glBindTexture(target: Int, texture: Int) { if (texture != 0) bound += texture }
        }
        // the new context's names start above every name of the old one
        val old = app.gl.generatedTextureCount
        gl.glGenTextures(old, IntArray(old), 0)
        app.onGlThread { render.onSurfaceChanged(gl, app.width, app.height) }
        val deadline = System.currentTimeMillis() + 20_000
        while (!render.lazyLoadDone) {
            assertTrue(System.currentTimeMillis() < deadline)
            app.onGlThread { render.onDrawFrame(gl) }
        }
        bound.clear()
        app.onGlThread { render.onDrawFrame(gl) }
        assertTrue(render.syncMenuScreen.isActive() && bound.isNotEmpty())
        assertTrue(bound.all { it > old && it <= gl.generatedTextureCount })
    }
}
