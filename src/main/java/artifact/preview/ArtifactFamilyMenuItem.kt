/*
 * One more-menu entry: its action type, enabled flag and selected flag.
 */
package artifact.preview

data class ArtifactFamilyMenuItem(
    val type: AnswerListMapper,
    val enabled: Boolean = true,
    val selected: Boolean = false,
)
