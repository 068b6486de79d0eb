/*
 * One code snippet; title and language default to empty, page number optional.
 */
package app.artifact6

data class ArtifactCodeBlock(
    val id: String,
    val title: String = "",
    val language: String = "",
    val code: String,
    val pageNum: Int? = null,
)
