/*
 * Support-mode option with a typed AgentMode and required text, serializable through both
 * kotlinx.serialization and Java Serializable.
 */
package com.cybetor.core.models.model_selector

import com.cybetor.core.models.chat.AgentMode
import kotlinx.serialization.Serializable
import java.io.Serializable as JavaSerializable

@Serializable
data class SupportModeOption(
    val title: String,
    val mode: AgentMode,
    val description: String
) : JavaSerializable
