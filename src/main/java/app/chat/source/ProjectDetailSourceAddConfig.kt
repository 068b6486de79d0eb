/*
 * Carries the project, office, attachment origin and tool-menu flag for adding sources.
 */
package app.chat.source

data class ProjectDetailSourceAddConfig(
    val projectId: String,
    val officeId: String,
    val origin: AttachmentOrigin,
    val showMcpTools: Boolean
)
