/*
 * Every timeline row counts as in progress except the four listed kinds, so new kinds default to
 * true.
 */
package app.landemex.render

import app.timeline.ProjectDetailItem

fun ProjectDetailItem.isInProgress(): Boolean = when (this) {
    is ProjectDetailItem.ActionArea -> false
    is ProjectDetailItem.ProjectStatus -> false
    is ProjectDetailItem.MigrationNotice -> false
    ProjectDetailItem.BottomAnchor -> false
    else -> true
}
