/*
 * Carries an image's location, file identity, mark and prompt input as strings, each defaulting to
 * empty.
 */
package com.cybetor.core.models.artifact

import java.io.Serializable
import kotlinx.serialization.Serializable as KSerializable

/**
 * Supports both kotlinx serialization and java.io.Serializable, so one instance can go through
 * either mechanism.
 */
@KSerializable
data class ImageAnnotationEditRequest(
    val imageUrl: String = "",
    val fileUrl: String = "",
    val fileName: String = "",
    val fileId: String = "",
    val artifactId: String = "",
    val inputMark: String = "",
    val inputPrompt: String = "",
    val entryFrom: String = ""
) : Serializable
