/*
 * Holds message ids, text and menu flags; copy and text selection default to allowed, reporting
 * does not.
 */
package app.timeline

data class ProjectDetailMessageTextAction(
    val stableKey: String,
    val questionId: String,
    val requestId: String,
    val text: String,
    val canShowMenu: Boolean,
    val canCopy: Boolean = true,
    val canSelectText: Boolean = true,
    val canReport: Boolean = false
)
