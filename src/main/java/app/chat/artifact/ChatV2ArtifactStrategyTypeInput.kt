/*
 * Bundles optional chat-artifact descriptors, such as card, file and MIME types, into one
 * immutable value.
 */
package app.chat.artifact

import app.chat3.CardType

/**
 * All fields have defaults, cardType to CardType.Unknown and the others to null, so callers pass
 * only the values they know.
 */
data class ChatV2ArtifactStrategyTypeInput(
    val cardType: CardType = CardType.Unknown,
    val rawCardType: String? = null,
    val streamType: String? = null,
    val fileType: String? = null,
    val serverKind: String? = null,
    val viewType: String? = null,
    val businessType: String? = null,
    val mimeType: String? = null,
    val title: String? = null,
    val fileName: String? = null,
    val action: String? = null,
    val posterPageId: String? = null,
    val currentStrategyType: ArtifactKind? = null,
)
