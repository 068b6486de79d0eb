/*
 * Pairs each agent mode with a benefit config string and a prompt-mode integer, and parses modes
 * back from the integer.
 */
package com.cybetor.core.models.chat

import kotlinx.serialization.Serializable

@Serializable
enum class AgentMode(val benefitConfigValue: String, val promptModeValue: Int) {
    Free("free", 0),
    Pro("pro", 1),
    Custom("custom", 2)
    ;

    companion object {
        fun parseValue(value: Int?): AgentMode? {
            // Null or unknown values give null; 2 yields Custom.
            return AgentMode.entries.find { value != null && it.promptModeValue == value  }
        }
    }
}
