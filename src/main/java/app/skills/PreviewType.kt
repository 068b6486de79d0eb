/*
 * The three outcomes of classify: previewable with a normalized type, too large, or unsupported.
 */
package app.skills

sealed interface PreviewType {
    data class Previewable(val normalizedType: String, val needsFileScheme: Boolean) : PreviewType
    data object TooLarge : PreviewType
    data object Unsupported : PreviewType
}
