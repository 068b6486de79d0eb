/*
 * Optional subscribe and trial title, button and tip texts, each defaulting to null, serializable
 * through kotlinx and Java serialization.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
data class ArtifactFamilySoftInterceptPresentation(
    val subscribeTitle: String? = null,
    val subscribeButton: String? = null,
    val subscribeTips: String? = null,
    val trialTitle: String? = null,
    val trialButton: String? = null,
    val trialTips: String? = null,
) : java.io.Serializable
