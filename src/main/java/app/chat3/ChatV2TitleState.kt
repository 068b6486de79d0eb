/*
 * Sealed states of a title load: idle, loading, loaded with an optional title, metadata and
 * favourite flag, or failed with a message.
 */
package app.chat3

import kotlinx.serialization.json.JsonObject

sealed interface ChatV2TitleState {
    data object Idle : ChatV2TitleState
    data object Loading : ChatV2TitleState
    data class Loaded(
        val title: String?,
        val metadata: JsonObject?,
        val isFavorite: Boolean?,
    ) : ChatV2TitleState
    data class Failed(val message: String?) : ChatV2TitleState
}
