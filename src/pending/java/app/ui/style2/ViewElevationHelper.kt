package app.ui.style2

import android.view.View

/** Gives a view the elevation of a design-system level. */
object ViewElevationHelper {
    fun setElevationLevel(view: View, level: ElevationLevel) {
        view.elevation = level.dp * view.resources.displayMetrics.density
    }
}
