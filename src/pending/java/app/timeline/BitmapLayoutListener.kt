/*
 * Defers applying a width and height to a poster holder until the view's next layout pass, then
 * runs once and drops the update if the holder no longer belongs to the same load.
 */
package app.timeline

import android.view.View

class BitmapLayoutListener(
    val holder: ProjectDetailTimelineAdapter.PosterViewHolder,
    val generation: Long?,
    val kind: String,
    val url: String,
    val width: Int,
    val height: Int,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        // Unregistered first, so the callback fires only once, even when a check below returns
        // early.
        view.removeOnLayoutChangeListener(this)
        // Plain equality on nullable Longs: a null generation passes only when the holder's
        // generation is also null.
        if (holder.currentGeneration != generation) return
        // Any other kind skips the key check and relies on the generation test alone.
        if (kind == "bitmap") {
            // Bitmaps are applied only while the holder still matches this request
            if (!ArtifactUtilsKt.matchesRequestKey(
                    holder.currentKey,
                    url,
                    holder.currentSource,
                    holder.currentTarget,
                    generation,
                )) return
        }
        // Uses the size captured when the listener was built, not the new layout bounds passed to
        // this callback.
        holder.applySizeAsync(width, height, url, kind, generation)
    }
}
