/*
 * Serializable request body that bundles a source, template id, uuid and the list of answers.
 */
package com.altavik.feature.setting.feedback

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only templateId is renamed on the wire; the other keys use the property names.
 */
@Serializable
data class FeedbackSubmitRequest(
    val source: String,
    @SerialName("template_id") val templateId: String,
    val uuid: String,
    val answers: List<FeedbackAnswer>
)
