/*
 * A PanelWidget whose onAction forwards to the TapListener given at construction.
 */
package ui.widget

import android.content.Context

class TapPanel(context: Context, size: Int, height: Int, val tapListener: TapListener) : PanelWidget(context, size, height) {



    override fun onAction() {
        tapListener.onTap()
    }

    interface TapListener {
         fun onTap()
    }
}
