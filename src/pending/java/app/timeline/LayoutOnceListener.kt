/*
 * Schedules progressive loading after the poster's next layout, only when both the request key and
 * the generation captured at creation still match the holder.
 */
package app.timeline

import android.view.View

class LayoutOnceListener(
    val holder: ProjectDetailTimelineAdapter.PosterViewHolder,
    val requestKey: String,
    val generation: Long,
    val url: String,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        // Unregistered before the checks, so a mismatch also ends the listener for good.
        view.removeOnLayoutChangeListener(this)
        if (holder.currentKey != requestKey) return
        if (holder.currentGeneration != generation) return
        holder.scheduleProgressive(requestKey, url)
    }
}
