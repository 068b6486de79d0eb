/*
 * Exposes the dimension resource ids used by the project card's agent icon as read-only
 * properties. Each getter returns an R.dimen id, and callers resolve it to pixels themselves.
 */
package dimens

import com.fenvetra.tiangong.R

/** Dimension ids of the project card's agent icon (ProjectAgentIconView). */
object DimenIds {
    /**
     * Each getter returns a fixed id, so reading it twice gives the same value.
     */
    val project_icon_container_radius: Int get() = R.dimen.project_icon_container_radius
    val project_icon_container_radius_default: Int get() = R.dimen.project_icon_container_radius_default
    val project_icon_inner_size_default: Int get() = R.dimen.project_icon_inner_size_default
    val project_icon_container_size_default: Int get() = R.dimen.project_icon_container_size_default
    val project_icon_multi_gap_inner: Int get() = R.dimen.project_icon_multi_gap_inner
    val project_icon_cell_size_compact: Int get() = R.dimen.project_icon_cell_size_compact
    val project_icon_multi_padding: Int get() = R.dimen.project_icon_multi_padding
    val project_icon_inner_size_compact: Int get() = R.dimen.project_icon_inner_size_compact
    val sectionSpacing: Int get() = R.dimen.sectionSpacing
}
