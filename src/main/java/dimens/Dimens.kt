package dimens

import com.fenvetra.tiangong.R

/** Dimension resource ids the views read by name; each one is a dimen in res/values/dimens_home.xml. */
object Dimens {
    const val thumbMargin = R.dimen.evvaren_switch_thumb_margin
    const val thumbSize = R.dimen.evvaren_switch_thumb_size
    const val thumbCornerRadius = R.dimen.evvaren_switch_thumb_corner_radius
    const val trackCornerRadius = R.dimen.evvaren_switch_track_corner_radius
}
