package artifact.skeleton

/** The placeholder an ArtifactSkeletonView draws while an artifact loads. */
enum class ArtifactSkeletonMode {
    Preview,
    CodeSingle,
    CodeMulti,
    PptPages,
    PptFamilyPages
}
