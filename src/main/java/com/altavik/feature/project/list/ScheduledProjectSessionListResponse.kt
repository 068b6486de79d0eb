package com.altavik.feature.project.list

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One page of the sessions that scheduled tasks run in (/gateway/api/v1/scheduled-sessions), as
 * [ProjectListRepository] decodes it from the reply's data.
 */
@Serializable
data class ScheduledProjectSessionListResponse(
    val items: List<ScheduledProjectSessionItem> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    @SerialName("page_size") val pageSize: Int = 20,
)

/** A scheduled task's session in that page. */
@Serializable
data class ScheduledProjectSessionItem(
    val id: String = "",
    val title: String = "",
    val backend: String = "",
    val status: String = "",
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    @SerialName("artifact_count") val artifactCount: Int = 0,
    @SerialName("artifact_types") val artifactTypes: List<String> = emptyList(),
    @SerialName("scheduler_count") val schedulerCount: Int = 0,
    @SerialName("is_favorite") val isFavorite: Boolean = false,
)
