/*
 * Holds the inputs for one file preview: the resource, its preview type, the ids tying it to an
 * artifact, project and office, and flags for download, interaction and caching.
 */
package app.preview

import app.knowledge4.PreviewType
import com.cybetor.core.models.resource.ResourceInfo

data class PreviewConfig(
    val resource: ResourceInfo,
    val showCreateButton: Boolean,
    val previewType: PreviewType,
    val artifactId: String,
    val projectId: String,
    val officeId: String,
    val saveToKnowledgeFrom: String,
    val downloadStatusKey: String,
    val downloadable: Boolean,
    val fromPageHasKeyboard: Boolean,
    val interactionDisabled: Boolean,
    val forceRefreshFileCache: Boolean,
)
