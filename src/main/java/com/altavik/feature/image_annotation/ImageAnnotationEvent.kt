package com.altavik.feature.image_annotation

import com.cybetor.core.models.artifact.ImageAnnotationEditState

/** What the annotation editor tells its host; [logMessage] is what the host's log records. */
sealed interface ImageAnnotationEvent {
    val logMessage: String
}

/** The edit state changed; the host receives it through onEditFinished. */
data class ImageAnnotationLifecycleEvent(
    val state: ImageAnnotationEditState,
    val message: String,
) : ImageAnnotationEvent {
    override val logMessage: String get() = message
}

/** The user sent [message]; the host receives it through onTextEdited. */
data class ImageAnnotationMessageEvent(
    val message: String,
    override val logMessage: String,
) : ImageAnnotationEvent
