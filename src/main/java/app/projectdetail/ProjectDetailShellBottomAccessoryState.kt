/*
 * Holds whether the bottom accessory shows a disclaimer, which is hidden by default.
 */
package app.projectdetail

data class ProjectDetailShellBottomAccessoryState(
    val showDisclaimer: Boolean = false
)
