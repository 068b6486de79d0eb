/*
 * After the poster's next layout pass, passes the stored width and height to the holder's
 * applyServerSize, guarded by the request key and generation captured at registration.
 */
package app.timeline

import android.view.View

class LayoutRestoreListener(
    val holder: ProjectDetailTimelineAdapter.PosterViewHolder,
    val requestKey: String,
    val generation: Long,
    val width: Int?,
    val height: Int?,
    val url: String,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        // Removed before the guards, so this listener never runs a second time.
        view.removeOnLayoutChangeListener(this)
        if (holder.currentKey != requestKey) return
        if (holder.currentGeneration != generation) return
        // Width and height may be null and are forwarded as is; the view's new bounds are ignored.
        holder.applyServerSize(width, height, requestKey, url, generation)
    }
}
