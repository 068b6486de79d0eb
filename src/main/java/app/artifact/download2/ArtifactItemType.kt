package app.artifact.download2

/** The state of one entry in the downloaded-files list. */
enum class ArtifactItemType {
    DOWNLOADED,
    DOWNLOADING,
    FAILED
}
