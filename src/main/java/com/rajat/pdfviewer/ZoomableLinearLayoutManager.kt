/*
 * A vertical, non-reversed linear layout manager that divides every vertical scroll distance by a
 * zoom factor, read from the provider again on each scroll.
 */
package com.rajat.pdfviewer

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class ZoomableLinearLayoutManager(
    context: Context,
    private val scaleFactorProvider: () -> Number
) : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {

    // Scroll distance is divided by the current zoom factor.
    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // For example, dy 90 at factor 1.5 gives 60.0.
        val adjustedDy = dy / scaleFactorProvider().toFloat()
        // toInt truncates toward zero, so dy 1 at factor 2 gives 0.5, which becomes 0 and does not
        // scroll.
        return super.scrollVerticallyBy(adjustedDy.toInt(), recycler, state)
    }
}
