/*
 * Bundles the identifiers that locate an artifact within a session; only sessionId is required,
 * and every other id defaults to an empty string.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

/**
 * Supports kotlinx serialization and also implements java.io.Serializable, so either mechanism can
 * carry it.
 */
@Serializable
data class ArtifactRuntimeRef(
    val sessionId: String,
    val runtimeOwner: ArtifactRuntimeOwner = ArtifactRuntimeOwner.CHAT_V2,
    val artifactGroupKey: String = "",
    val renderKey: String = "",
    val artifactId: String = "",
    val fileId: String = "",
    val versionId: String = "",
    val editFileId: String = "",
    val lineageKey: String = "",
    val nodeKey: String = "",
    val questionId: String = "",
    val requestId: String = "",
    val itemId: String = "",
    val turnId: String = "",
    val artifactRunId: String = "",
) : java.io.Serializable
