/*
 * Starts progressive loading for a poster once its view is next laid out, but only if the holder
 * still carries the request key captured at registration.
 */
package app.timeline

import android.view.View

class LayoutChangeListener(
    val holder: ProjectDetailTimelineAdapter.PosterViewHolder,
    val requestKey: String,
    val url: String,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        view.removeOnLayoutChangeListener(this)
        // Only the key is compared here; no generation is checked.
        if (holder.currentKey != requestKey) return
        holder.scheduleProgressive(requestKey, url)
    }
}
