/*
 * Pairs a navigation URL with an index that may be null.
 */
package app.project2

data class ProjectProductFamilyNavigationUrl(
    val url: String,
    val index: Int?,
)
