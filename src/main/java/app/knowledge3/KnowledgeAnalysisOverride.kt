package app.knowledge3

import com.cybetor.core.models.resource.ResourceStatus

/**
 * What a row shows for a file while its upload task is newer than the listed resource: the task's
 * status and progress, keyed by file id.
 */
data class KnowledgeAnalysisOverride(
    val status: ResourceStatus,
    val progressPercent: Int,
)
