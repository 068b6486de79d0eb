package app.artifact9

/**
 * Stores Drive save tracking fields for artifact interactions.
 * @brief Stores Drive save tracking fields for artifact interactions.
 */
data class DriveSaveTrackInfo(
    val entryFrom: String,
    val artifactId: String,
    val artifactType: String,
    val chatId: String,
    val questionId: String
) {
    /**
     * Logs show the ProjectDetailArtifactDriveSaveTrackInfo prefix instead of this class name, so
     * log searches must match that prefix.
     */
    override fun toString(): String {
        return "ProjectDetailArtifactDriveSaveTrackInfo(entryFrom=" + entryFrom + ", artifactId=" + artifactId +
            ", artifactType=" + artifactType + ", chatId=" + chatId + ", questionId=" + questionId + ")"
    }
}
