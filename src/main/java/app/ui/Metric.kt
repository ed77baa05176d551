/*
 * Pairs a tile texture with a live count; STARS and JEWELS read from App.instance.properties while
 * holding that object's lock, and NONE is null.
 */
package app.ui

import app.screen.App
import app.sprites.Assets
import texture.Texture2

abstract class Metric internal constructor(val source: Texture2) {
    abstract fun value(): Int

    companion object {
        val NONE: Metric? = null

        /**
         * Assets.common textures must be loaded before Metric is first used, or !! throws.
         */
        val STARS: Metric = object : Metric(Assets.common.circleTexture!!) {
            override fun value(): Int {
                val snapshot = App.instance.properties
                synchronized(snapshot!!) { return snapshot.stars }
            }
        }

        val JEWELS: Metric = object : Metric(Assets.common.squareTexture!!) {
            override fun value(): Int {
                val snapshot = App.instance.properties
                synchronized(snapshot!!) { return snapshot.jewels }
            }
        }
    }
}
