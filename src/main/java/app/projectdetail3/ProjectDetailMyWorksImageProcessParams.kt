/*
 * Groups four optional edge values: top, bottom, left and right.
 */
package app.projectdetail3

data class ProjectDetailMyWorksImageProcessParams(
    val top: Int?,
    val bottom: Int?,
    val left: Int?,
    val right: Int?
)
