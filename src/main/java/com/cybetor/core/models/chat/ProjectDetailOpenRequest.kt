package com.cybetor.core.models.chat

import kotlinx.serialization.Serializable

/**
 * Navigation payload for opening ProjectDetail across V1, Chat V2, and Code Native.
 *
 * Optional [landeMexThreadMode] tells a Code Native start from a resume.
 */
@Serializable
data class ProjectDetailOpenRequest(
    val version: ProjectDetailVersion,
    val chatArgs: ChatV2ProjectDetailArgs,
    val landeMexThreadMode: ProjectDetailLandeMexThreadMode? = null,
) : java.io.Serializable
