package app.projectdetail3

/**
 * One file url of a generated work, with its position among the work's files when known.
 */
data class ProjectFileUrl(
    val url: String,
    val index: Int? = null,
)
