package artifact.family

/** Where an artifact family's source came from; content is compared only between detail sources. */
enum class ArtifactDetailLevel {
    Detail,
    Runtime
}
