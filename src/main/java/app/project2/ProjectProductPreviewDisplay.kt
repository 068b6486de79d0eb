/*
 * Holds the resolved preview presentation, image URL, file type and the reason and zip signals
 * behind it.
 */
package app.project2

import com.cybetor.core.models.resource.ResourceFileType

internal data class ProjectProductPreviewDisplay(
    val presentation: ProjectProductPreviewPresentation,
    val previewImageUrl: String,
    val fileType: ResourceFileType,
    val reason: String,
    val zipSignals: List<String>,
)
