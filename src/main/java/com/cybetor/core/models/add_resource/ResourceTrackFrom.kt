/*
 * Each constant carries a fixed lowercase string in trackValue, usually its name in snake case.
 */
package com.cybetor.core.models.add_resource

enum class ResourceTrackFrom(val trackValue: String) {
    HOME_INPUT("home_input"),
    CHAT("chat"),
    CHAT_INPUT("chat_input"),
    KNOWLEDGE("knowledge"),
    VOICE_SUMMARY("voice_summary"),
    VOICE_SUMMARY_OFFLINE("voice_summary_offline"),
}
