/*
 * Serializable request that starts a project migration from a source session; JSON keys are
 * snake_case, and website migration stays off unless set.
 */
package com.altavik.feature.project_detail.chatv2.migration

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProjectMigrationStartRequest(
    @SerialName("source_session_id")
    val sourceSessionId: String,
    @SerialName("migrate_website")
    val migrateWebsite: Boolean = false,
)
