/*
 * Drives a GLSurfaceView frame loop over a stack of BaseDialog layers. Each frame clears to
 * clearColor and draws every layer, bottom first, while touches go to the active layers from the
 * top down until one consumes them. When the GL context changes, onSurfaceChanged drops and
 * reloads every GlTextureSet in the layers. It loads non-mirrored layers at once on the GL thread
 * and hands mirrored ones to a TextureLoader thread, which posts each one through _queGlThread and
 * waits for it. Progress and completion come back through onLoadProgress, onLazyLoadFinished and
 * lazyLoadDone. setContinuousRendering chooses between a fixed 20 FPS pace and a five-sample FPS
 * measurement whose average goes to SizeHolder.
 */
package app.glview

import android.app.Activity
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import app.graphics.GlTextureRenderer
import app.graphics2.RgbaColor
import app.view.BaseDialog
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import render.config.SizeHolder
import texture.GlTextureSet
import app.error2.ErrorReporter
import logging.LogLevel

@Suppress("PropertyName")
abstract class AbstractScreenRender(val activity: Activity) : GLSurfaceView.Renderer, Iterable<BaseDialog> {
    val clearColor = RgbaColor()
    /**
     * Copy-on-write, so the loader thread can index it and drawing can iterate it while layers are
     * added. Index 0 is drawn first and receives touches last.
     */
    private val screens = CopyOnWriteArrayList<BaseDialog>()
    /**
     * The context that the current textures belong to. onSurfaceChanged reloads everything when a
     * different one arrives, and TextureLoadTask loads through it.
     */
    private var gl: GL10? = null

    /**
     * Set in onSurfaceChanged; dispatchTouch uses the height to flip the touch y coordinate.
     */
    protected var viewWidth = 0
    protected var viewHeight = 0

    /**
     * 非同期の画像読み込みが完了したことを示すフラグ.
     */
    var lazyLoadDone = false

    // for fps calc
    private var lastFrameTime = 0L
    /**
     * Frames drawn since measuring began; a timestamp is taken on every 15th one.
     */
    private var frameCounter = 0
    private var measuringFps = false
    /**
     * Next slot in fpsSamples; reaching the array size ends the measurement.
     */
    private var fpsSampleIndex = 0
    private val fpsSamples = FloatArray(5)

    /**
     * Queue to the GL thread used by TextureLoader. It must be assigned before a mirrored layer is
     * lazily loaded, or reading it throws on the uninitialized lateinit property.
     */
    lateinit var _queGlThread: GlQueue

    /** The layers in drawing order (bottom first), for the key handling that walks them from the top. */
    val layers: List<BaseDialog> get() = screens

    fun addScreen(glScreen: BaseDialog) {
        screens.add(glScreen)
    }

    fun getStringRes(resId: Int): String {
        val res = activity.getString(resId)
        return res
    }

    fun getString(resId: Int): String = getStringRes(resId)

    /**
     * Rewrites the event's location in place, then offers it to the active layers from the last
     * added down. The first layer that returns true stops the walk. The event is always reported
     * as handled.
     */
    open fun dispatchTouch(event: MotionEvent): Boolean {
        // flip y so that the origin is at the bottom (GL coordinates)
        event.setLocation(event.x, viewHeight - event.y)
        val n = screens.size - 1
        for (i in n downTo 0) {
            val screen: BaseDialog = screens[i]
            if (!screen.isActive()) continue
            val consumed: Boolean = screen.onTouchEvent(event)
            // The second test only ends the loop at index 0, where it would end anyway.
            if (consumed || 0 > i - 1) break
        }
        return true
    }

    private var continuousRendering = false
    /**
     * Enabling turns measurement off and fixes the rate at 20 FPS. Disabling resets the counters
     * and starts a fresh measurement, whose result later replaces the rate through SizeHolder.
     */
    fun setContinuousRendering(iscon: Boolean) {
        continuousRendering = iscon
        if (continuousRendering) {
            measuringFps = false
            SizeHolder.sizes.setFps(20)
        } else {
            measuringFps = false
            lastFrameTime = 0L
            frameCounter = 0
            fpsSampleIndex = 0
            measuringFps = true
        }
    }

    override fun iterator(): Iterator<BaseDialog> {
        return screens.iterator()
    }

    /**
     * Only the paced mode reads the clock before drawing; in other modes now stays 0 and is not
     * used.
     */
    override fun onDrawFrame(gl: GL10) {
        val now = when {
            continuousRendering && !measuringFps -> System.nanoTime()
            else -> 0L
        }

        gl.glClearColor(clearColor.red, clearColor.green, clearColor.blue, 1f)
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT)

        screens.forEach { it.draw(gl) }

        if (continuousRendering && !measuringFps) {
            // target 20 FPS
            val diffMills = (50_000_000L - (System.nanoTime() - now)) / 1_000_000
            if (0 < diffMills) {
                try {
                    Thread.sleep(diffMills)
                } catch (e: Exception) {
                    ErrorReporter.handler?.onError(e)
                }
            }
        }

        if (measuringFps) {
            // measuring FPS
            if (0f == frameCounter % 15f) {
                val currentFrameTime = System.nanoTime()
                if (0L != lastFrameTime) {
                    // 1 sec / average frame time of the last 15 frames
                    val currentFps: Float = 1_000_000_000L.toFloat() / ((currentFrameTime - lastFrameTime).toFloat() / 15f)

                    // Five samples fill indexes 0 to 4. The sixth computed value is not stored; it
                    // only triggers the average.
                    if (fpsSampleIndex < fpsSamples.size) {
                        fpsSamples[fpsSampleIndex] = currentFps
                    } else {
                        // finish measuring FPS
                        measuringFps = false
                        // aggregate sampling values
                        var avg = 0f
                        fpsSamples.forEach { avg+= it }
                        avg /= fpsSamples.size
                        // Averages below 15 are raised to 15; others are truncated, so 29.8
                        // becomes 29.
                        val targetFps = if(avg < 15f) 15 else avg.toInt()

                        SizeHolder.sizes.setFps(targetFps)

                        val message = "Device FPS:$avg"
                        Logger2.log(message)
                    }

                    ++fpsSampleIndex
                }
                lastFrameTime = currentFrameTime
            }
            ++frameCounter
        } //: measuringFPS
    }

    /**
     * Sets an orthographic projection in view pixels with the origin at the bottom left, the same
     * orientation that dispatchTouch converts touches into.
     */
    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        Logger2.log("onSurfaceChanged screen:$viewWidth/$viewHeight =>:$width/$height ${Thread.currentThread()}")
        viewWidth = width
        viewHeight = height
        gl.glViewport(0, 0, width, height)
        gl.glMatrixMode(GL10.GL_PROJECTION)
        gl.glLoadIdentity()
        gl.glOrthof(0f, width.toFloat(), 0f, height.toFloat(), 0.5f, -0.5f)
        gl.glMatrixMode(GL10.GL_MODELVIEW)
        gl.glLoadIdentity()
        // Texture work happens only when the GL object differs from the stored one, so a resize on
        // the same context keeps the loaded textures.
        if (this.gl != gl) {
            Logger2.log("onSurfaceChanged -> GLContext changed. reload textures.")
            // delete textures
            screens.forEach {
                it.forEach {
                    if (it is GlTextureSet) {
                        it.deleteTextures(gl)
                        it.release()
                    }
                }
            }
            this.gl = gl
            // non lazy textures
            lazyLoadDone = false
            // Non-mirrored layers load synchronously here on the GL thread; mirrored layers are
            // left for TextureLoader.
            screens.forEach { screen ->
                if (!screen.mirrored) {
                    screen.forEach {
                        if (it is GlTextureSet) {
                            it.loadTextures(activity, gl)
                        }
                    }
                }
            }

            // lazy textures
            onLoadProgress(0f)
            // The loader holds only a weak reference, and lazyLoadDone stays false until it
            // finishes.
            val t = Thread(TextureLoader(this))
            t.start()
            Logger2.log("onSurfaceChanged -> NON lazy loading DONE. Lazy loading START.")
        } else {
            Logger2.log("onSurfaceChanged -> GLContext not changed. Nothing to do anymore.")
        }
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        val renderer = gl.glGetString(GL10.GL_RENDERER)
        // The flag is set when the GL_RENDERER string contains the literal in the call, matched
        // case-sensitively because ignoreCase is false.
        GlTextureRenderer.isMaliVDP = renderer.contains("Mali", false)

        Logger2.log("onSurfaceCreated isMaliVDP:${GlTextureRenderer.isMaliVDP} renderer:$renderer ${Thread.currentThread()} !!FIXME not implemented Mali hack!!")
    }

    /**
     * Runs on the GL thread through GlQueue. It loads one layer's GlTextureSets with the
     * renderer's current context, skipping a set while that context is null, then releases the
     * waiting loader through the latch.
     */
    internal class TextureLoadTask(render: AbstractScreenRender, private val screen: BaseDialog, private val latch: CountDownLatch) : Runnable {
        private val weakRender: WeakReference<AbstractScreenRender> = WeakReference(render)
        override fun run() {
            val render: AbstractScreenRender = weakRender.get() ?: return

            screen.forEach {
                if (it is GlTextureSet) {
                    val gl: GL10 = render.gl ?: return@forEach
                    it.loadTextures(render.activity, gl)
                }
            }
            latch.countDown()
        } //: run
    }

    /**
     * Background job for the mirrored layers. For each layer in order it posts a TextureLoadTask
     * and blocks on its latch, so only one layer loads at a time and the GL thread is free between
     * layers.
     */
    internal class TextureLoader(render: AbstractScreenRender) : Runnable {
        private val weakRender: WeakReference<AbstractScreenRender> = WeakReference(render)
        override fun run() {
            val render: AbstractScreenRender = weakRender.get() ?: return
            val count = render.screens.size
            var idx = 0

            for (i in 0 until count) {
                val screen: BaseDialog = render.screens[idx++]
                if (screen.mirrored) {
                    // lazy textures are loaded on the GL thread; wait until it is done
                    val latch = CountDownLatch(1)
                    val queue: GlQueue = render._queGlThread
                    queue.post(TextureLoadTask(render, screen, latch))
                    try {
                        latch.await()
                    } catch (e: InterruptedException) {
                        ErrorReporter.handler?.onError(e)
                    }
                }
                // Progress counts every layer, mirrored or not: with four layers it reports 0.25,
                // 0.5, 0.75 and 1.0. With no layers the loop is skipped and loading goes straight
                // to completion.
                render.onLoadProgress((i + 1).toFloat() / count)
                try {
                    // Pauses 50 ms between layers; an interrupt is reported and loading continues.
                    Thread.sleep(50L)
                } catch (e: InterruptedException) {
                    ErrorReporter.handler?.onError(e)
                }
            } //: for

            // Set before onLazyLoadFinished runs, so the callback sees loading as finished. GlView
            // reads this flag to decide whether to pause the GL thread.
            render.lazyLoadDone = true
            render.onLazyLoadFinished()
            Logger2.log("onSurfaceChanged -> Lazy loading DONE. All texture loading FINISH. ${Thread.currentThread()}")
        } //: run
    }

    /**
     * Called with a fraction from 0 to 1: the first 0 comes from onSurfaceChanged, and the later
     * values come from the loader thread.
     */
    protected abstract fun onLoadProgress(ration: Float)
    protected abstract fun onLazyLoadFinished()

    interface GlQueue {
        fun post(runnable: Runnable)
    }

    /**
     * Sends verbose messages under this class's tag to ErrorReporter's handler, and drops them
     * when no handler is set.
     */
    companion object Logger2 {
        fun log(message: String) {
            ErrorReporter.handler?.onLog(LogLevel.VERBOSE, "AbstractScreenRender", message)
        }
    }
}
