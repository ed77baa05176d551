/*
 * A dialog that, when built, adds a logo BitmapSprite and an enabled LoadingSpinner that is size
 * by size, with lines one tenth of size thick. Subclasses supply onAction. mode is always 0, so
 * addChild, queryEnabled and updateEnabled act as plain pass-throughs.
 */
package ui.widget

import android.content.Context
import app.dialog.AbstractDialog
import app.dialog.BitmapSprite
import app.screen2.LoadingSpinner
import app.sprites.Assets
import app.view.BaseDialog

open class PanelWidget(context: Context, size: Int, height: Int) : BaseDialog (context) {
     val mode = 0

    init {
        val base = BitmapSprite(context, 0f, height.toFloat(), size.toFloat(), 0f, Assets.cilogo)
        this.addChild(base)
        val spinner = LoadingSpinner(context, size, size)
        spinner.lineWidth = size * .1f
        spinner.tint.setRgb(0xd89b20)
        spinner.enabled = true
        addChild(spinner)
    }

    override fun addChild(c: AbstractDialog?) {
        when (mode) {
            0 -> {
                super.addChild(c)
            }
            else -> {
                super.addChild(c)
            }
        }
    }
    override fun queryEnabled(): Boolean {
        when (mode) {
            1 -> return enabled
            else -> return enabled
        }
    }

    /**
     * With mode 0, enabled simply takes value; only mode 1 would force it to true.
     */
    override fun updateEnabled(value: Boolean) {
        when (mode) {
            1 -> {
                enabled = true
            }
            else -> {
                enabled = value
            }
        }
    }
}
