/*
 * Holds a file URL paired with an optional index.
 */
package app.projectdetail3

internal data class ProjectDetailMyWorksFileUrl(
    val url: String,
    val index: Int?
)
