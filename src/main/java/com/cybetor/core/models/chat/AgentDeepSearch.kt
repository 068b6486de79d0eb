/*
 * Maps deep search prompt-mode integers to Off, On or UnSupport.
 */
package com.cybetor.core.models.chat

import kotlinx.serialization.Serializable

@Serializable
enum class AgentDeepSearch(val promptModeValue: Int) {
    Off(0),
    On(1),
    UnSupport(2) // 不支持定制
    ;

    companion object {
        fun parseValue(value: Int?): AgentDeepSearch? {
            // Null input or an unmatched integer yields null, so 3 returns null while 1 returns
            // On.
            return AgentDeepSearch.entries.find { value != null && it.promptModeValue == value }

        }
    }


}
