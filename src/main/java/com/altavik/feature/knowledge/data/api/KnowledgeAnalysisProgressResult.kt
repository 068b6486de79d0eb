/*
 * Wraps the progress items; an absent list decodes as empty.
 */
package com.altavik.feature.knowledge.data.api

import kotlinx.serialization.Serializable

@Serializable
data class KnowledgeAnalysisProgressResult(
    val list: List<KnowledgeAnalysisProgressItem> = emptyList(),
)
