package app.ui.style2

import app.ui.R

/** A card's elevation and shadow colour (applyElevation); a null shadow colour keeps the view's own. */
enum class ElevationStyle(val elevationRes: Int, val shadowColorRes: Int?) {
    LINE_3(R.dimen.elevation_line_3, R.color.elevation_shadow_line_3),
}
