/*
 * Immutable value record; equality covers all six fields, while toKey uses only four.
 */
package app.home.input

data class HomeInputVoiceAnalyticsSnapshot(
    val sessionId: String,
    val hasText: Boolean,
    val hasResource: Boolean,
    val hasTemplate: Boolean,
    val inputMode: String,
    val textLength: Int
)
