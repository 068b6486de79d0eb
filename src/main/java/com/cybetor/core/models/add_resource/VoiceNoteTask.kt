/*
 * Immutable record of one voice note task; every field defaults to an empty string or zero,
 * allowing construction with no arguments.
 */
package com.cybetor.core.models.add_resource

data class VoiceNoteTask(
    val id: String = "",
    val taskId: Int = 0,
    val channelId: String = "",
    val title: String = "",
    val status: Int = 0,
    val durationSeconds: Int = 0,
    val updatedAt: String = "",
    val taskType: Int = 0,
    val fileCdnUrl: String = "",
    val filePath: String = "",
)
