package artifact.family

/** Which family page shows an artifact (see ArtifactPreviewClassifier). */
enum class ArtifactFamily {
    Ppt,
    Document,
    Generic,
    Website
}
