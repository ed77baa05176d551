/*
 * Holds shared color tables, exposed to Java as @JvmField statics. appTitle and theme are copied
 * from App.instance.config() when the class first initializes, so App must be ready before any
 * Palette field is read. All four tables have ten entries each. Index 0 of both tint tables is
 * fully transparent.
 */
package app.screen

import android.graphics.Color

internal class Palette {
    companion object {
        @JvmField
        val appTitle = App.instance.config().appTitle
        @JvmField
        val theme = App.instance.config().backgroundPattern
        /**
         * Every visible light tint uses alpha 128, so it blends half over what lies below.
         */
        @JvmField
        val lightTints = intArrayOf(
                Color.argb(0, 0, 0, 0),
                Color.argb(128, 148, 255, 148),
                Color.argb(128, 255, 255, 148),
                Color.argb(128, 255, 197, 255),
                Color.argb(128, 255, 197, 197),
                Color.argb(128, 178, 148, 139),
                Color.argb(128, 197, 255, 255),
                Color.argb(128, 197, 197, 255),
                Color.argb(128, 255, 255, 255),
                Color.argb(128, 197, 197, 197))
        /**
         * Unlike the light tints, indices 1 and 2 here are fully opaque, while indices 3 to 9
         * repeat the light values at alpha 128.
         */
        @JvmField
        val darkTints = intArrayOf(
                Color.argb(0, 0, 0, 0),
                Color.argb(255, 28, 105, 28),
                Color.argb(255, 105, 105, 28),
                Color.argb(128, 255, 197, 255),
                Color.argb(128, 255, 197, 197),
                Color.argb(128, 178, 148, 139),
                Color.argb(128, 197, 255, 255),
                Color.argb(128, 197, 197, 255),
                Color.argb(128, 255, 255, 255),
                Color.argb(128, 197, 197, 197))
        @JvmField
        val lightColors = intArrayOf(
                Color.rgb(255, 255, 255), Color.rgb(218, 255, 218), Color.rgb(255, 255, 218),
                Color.rgb(255, 218, 255), Color.rgb(218, 255, 255), Color.rgb(230, 208, 180),
                Color.rgb(218, 218, 255), Color.rgb(255, 218, 255), Color.rgb(255, 255, 218),
                Color.rgb(218, 255, 218))
        /**
         * Opaque, with white at index 0 as in lightColors; the other channels stay within 15 to
         * 76, against 180 to 255 in the light table.
         */
        @JvmField
        val darkColors = intArrayOf(
                Color.rgb(255, 255, 255), Color.rgb(15, 76, 15), Color.rgb(76, 76, 15),
                Color.rgb(76, 15, 76), Color.rgb(15, 76, 76), Color.rgb(76, 49, 15),
                Color.rgb(15, 15, 76), Color.rgb(76, 15, 76), Color.rgb(76, 76, 15),
                Color.rgb(15, 76, 15))
    }
}
