package app.artifact2

/**
 * A website artifact's publish button: not yet published, published, or published with changes to
 * update.
 */
enum class ArtifactWebsitePublishMode {
    Publish,
    Published,
    Update,
}
