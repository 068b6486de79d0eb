package app.timeline

/** One outline section as the artifact card shows it: page number, title and optional bullet text. */
data class ArtifactOutlineSectionDisplay(
    val pageNum: Int,
    val title: String,
    val content: String?,
)
