/*
 * Holds which parts of a project card are shown, plus the unread badge's text and horizontal
 * padding.
 */
package app.project.list

data class ProjectCardVisibility(
    val showGenerating: Boolean,
    val showTime: Boolean,
    val showInput: Boolean,
    val showOutput: Boolean,
    val showUnread: Boolean,
    val unreadText: String,
    val unreadHorizontalPadding: Int
)
