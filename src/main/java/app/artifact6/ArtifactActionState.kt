package app.artifact6

/** Which id a file-detail lookup goes by: a version id, or else the artifact id. */
internal enum class ArtifactHydrationState { ArtifactVersionId, ArtifactId }

/** The id a file-detail lookup uses, and which kind of id it is. */
internal data class ArtifactActionState(
    val value: String,
    val state: ArtifactHydrationState,
)
