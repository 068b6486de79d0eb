/*
 * Reads a fixed set of video fields from a JSON object into a media facts record, keeping each
 * field as text.
 */
package app.ralvedor

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

object VideoMetadataParser {
    fun parseVideoMetadata(payload: JsonObject): LandeMexAltavikArtifactMediaFacts? {
        val facts = LandeMexAltavikArtifactMediaFacts(
            fileType = payload.readStringField("file_type"),
            durationSeconds = payload.readStringField("duration_seconds"),
            resolution = payload.readStringField("resolution"),
            videoCodec = payload.readStringField("video_codec"),
            audioCodec = payload.readStringField("audio_codec"),
            frameRate = payload.readStringField("frame_rate"),
            artifactPath = payload.readStringField("artifact_path"),
        )
        // Returns null instead of an empty record when hasAnyFact is false.
        return facts.takeIf { it.hasAnyFact }
    }

    /**
     * contentOrNull also turns numeric primitives into text, so 12.5 becomes "12.5". JSON null,
     * non-primitives and blank strings become null.
     */
    private fun JsonObject.readStringField(key: String): String? =
        (get(key) as? JsonPrimitive)
            ?.contentOrNull
            ?.takeIf { it.isNotBlank() }
}
