/*
 * Joins hasText, hasResource, hasTemplate and inputMode with "|", leaving out sessionId and
 * textLength.
 */
package app.home.input

internal fun HomeInputVoiceAnalyticsSnapshot.toKey(): String {
    return listOf(
        hasText,
        hasResource,
        hasTemplate,
        inputMode
    ).joinToString("|")
}
