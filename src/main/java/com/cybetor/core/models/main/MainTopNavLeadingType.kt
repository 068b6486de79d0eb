/*
 * Selects which kind of entry fills the top navigation's leading slot.
 */
package com.cybetor.core.models.main

enum class MainTopNavLeadingType {
    ModelSelector,
    VoiceNoteDeviceEntry,
}
