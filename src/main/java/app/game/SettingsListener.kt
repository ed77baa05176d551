/*
 * Told when a dialog's settings change, with the frame state passed along.
 */
package app.game

import app.dialog.AbstractDialog
import animation.FrameState

interface SettingsListener {

    fun onSettingsChanged(dialog: AbstractDialog, state: FrameState)
}
