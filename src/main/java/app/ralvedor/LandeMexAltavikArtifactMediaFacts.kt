/*
 * Groups optional facts about an artifact's media, each kept as a nullable string.
 */
package app.ralvedor

data class LandeMexAltavikArtifactMediaFacts(
    val fileType: String?,
    val durationSeconds: String?,
    val resolution: String?,
    val videoCodec: String?,
    val audioCodec: String?,
    val frameRate: String?,
    val artifactPath: String?,
) {
    /**
     * True if any one of the seven facts is non-null; false only when all are null.
     */
    val hasAnyFact: Boolean
        get() = fileType != null ||
            durationSeconds != null ||
            resolution != null ||
            videoCodec != null ||
            audioCodec != null ||
            frameRate != null ||
            artifactPath != null
}
