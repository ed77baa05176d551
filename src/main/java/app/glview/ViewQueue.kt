/*
 * Adapts a GlViewHolder to GlQueue by running posted work on the view's GL thread through
 * queueEvent.
 */
package app.glview

class ViewQueue(private val view: GlView.GlViewHolder) : AbstractScreenRender.GlQueue {
    override fun post(runnable: Runnable) {
        view.view.queueEvent(runnable)
    }
}
