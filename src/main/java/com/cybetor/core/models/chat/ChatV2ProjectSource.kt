/*
 * Names the origin of a chat v2 project. Each case carries its route string and whether that
 * origin starts a new project. parse turns a raw string back into a case.
 */
package com.cybetor.core.models.chat

import kotlinx.serialization.Serializable

@Serializable
enum class ChatV2ProjectSource(val routeName: String, val isNewProject: Boolean) {
    Home("home", true),
    Project("project", false),
    Chat("chat", false),
    Push("push", false),
    Knowledge("knowledge", false),
    VoiceNote("voiceNote", true),
    VoiceNoteSummary("voiceNoteSummary", false),
    ScheduledTask("scheduled_task", false),
    Unknown("unknown", false);

    companion object {
        /**
         * Extra spellings that only parse accepts; routeName never returns them.
         */
        private val ALIASES = mapOf(
            "voice_note" to VoiceNote,
            "voice_note_summary" to VoiceNoteSummary,
            "scheduledTask" to ScheduledTask
        )

        /**
         * Trims the input, then matches routeName exactly and case-sensitively before trying
         * aliases; null, blank or unknown input gives Unknown, e.g. " voice_note " becomes
         * VoiceNote.
         */
        fun parse(routeName: String?): ChatV2ProjectSource {
            val normalized = routeName.orEmpty().trim()
            if (normalized.isBlank()) {
                return Unknown
            }
            return entries.firstOrNull { it.routeName == normalized }
                ?: ALIASES[normalized]
                ?: Unknown
        }
    }
}
