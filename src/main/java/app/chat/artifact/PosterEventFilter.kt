/*
 * Classifies artifact stream payloads as poster events, either by strategy kind or by a
 * case-insensitive stream type.
 */
package app.chat.artifact

import java.util.Locale

internal object PosterEventFilter {
   /* 识别海报事件 */
    fun isPosterEvent(payload: ChatV2ArtifactStreamPayload): Boolean {
        if (payload.strategyType == ArtifactKind.Poster) return true
        return payload.streamType.orEmpty().trim().lowercase(Locale.US) == "poster_event"
    }

   /* 识别非 generate_start 的海报事件 */
    fun isOtherPosterEvent(payload: ChatV2ArtifactStreamPayload): Boolean {
        // Non-poster payloads return false here, so a poster payload with a null event counts as
        // an other event.
        if (!isPosterEvent(payload)) return false
        return payload.event.orEmpty().trim().lowercase(Locale.US) != "generate_start"
    }
}
