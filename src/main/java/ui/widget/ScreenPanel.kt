/*
 * A PanelWidget whose onAction resets the PlayerControls held in owner.
 */
package ui.widget

import android.content.Context
import app.game.PlayerControls

class ScreenPanel(context: Context, size: Int, height: Int, var owner: PlayerControls) : PanelWidget(context, size, height)  {

    override fun onAction() {
        owner.reset()
    }

}
