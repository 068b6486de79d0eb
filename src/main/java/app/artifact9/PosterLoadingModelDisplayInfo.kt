/*
 * Data holder with one optional model name for the poster loading title.
 */
package app.artifact9

data class PosterLoadingModelDisplayInfo(
    val modelName: String?,
)
