/*
 * A PanelWidget whose onAction forwards to the ClickListener given at construction.
 */
package ui.widget

import android.content.Context

class ClickPanel(context: Context, size: Int, height: Int, val clickListener: ClickListener) : PanelWidget(context, size, height) {
    interface ClickListener {
         fun onClick()
    }
      override fun onAction() {
        clickListener.onClick()
    }

}
