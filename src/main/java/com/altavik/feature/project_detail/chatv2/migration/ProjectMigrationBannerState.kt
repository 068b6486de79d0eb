/*
 * Serializable flag for the project migration banner, hidden by default.
 */
package com.altavik.feature.project_detail.chatv2.migration

import kotlinx.serialization.Serializable

@Serializable
data class ProjectMigrationBannerState(
    val show: Boolean = false,
)
