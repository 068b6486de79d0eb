package app.chat3

import kotlinx.serialization.json.JsonObject

/**
 * Metadata describing how a payload was parsed.
 */
public data class PayloadParseMeta(
    val source: CardSource,
    val schemaVersion: Int? = null,
    val rawSizeBytes: Int = 0,
    val rawHash: String? = null,
    val warnings: List<String> = emptyList(),
    val missingFields: List<String> = emptyList(),
    val isRenderable: Boolean = true,
    val isCompleteSnapshot: Boolean = false,
    val raw: JsonObject? = null,
)
