/*
 * Holds the footer's optional text resource, bottom padding resource and visibility flag.
 */
package app.project.list

data class ProjectFooterBindingModel(
    val textRes: Int?,
    val bottomPaddingRes: Int,
    val visible: Boolean,
)
