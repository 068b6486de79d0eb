/*
 * Serializable snapshot of annotation marks, active mark number, leading and editor text, and send
 * flag.
 */
package com.cybetor.core.models.artifact

import java.io.Serializable

data class ImageAnnotationEditState(
    val marks: List<ImageAnnotationEditMark>,
    val activeMarkNumber: Int?,
    val leadingText: String = "",
    val editorText: String,
    val sendEnabled: Boolean,
) : Serializable
