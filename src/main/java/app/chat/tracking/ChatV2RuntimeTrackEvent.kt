/*
 * Pairs a tracking event kind with a string-keyed map of payload values.
 */
package app.chat.tracking

data class ChatV2RuntimeTrackEvent(
    val kind: ChatV2TrackKind,
    val spec: Map<String, Any?>
)
