/*
 * Describes one project's product group for display, with its source, files, update time and
 * counts of artifacts not shown.
 */
package app.project2

data class ProjectProductGroupUiModel(
    val projectId: String,
    val title: String,
    val date: String,
    val source: ProductSource,
    val files: List<ProjectProductFileUiModel>,
    val updatedAt: Long,
    val hasMoreArtifacts: Boolean,
    val hiddenArtifactCount: Int
)
