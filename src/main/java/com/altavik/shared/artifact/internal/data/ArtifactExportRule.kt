/*
 * Holds one export rule: a description plus floating description lines, both empty when their JSON
 * keys are absent.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtifactExportRule(
    @SerialName("rule_desc") val ruleDesc: String = "",
    @SerialName("floating_desc") val floatingDesc: List<String> = emptyList(),
)
