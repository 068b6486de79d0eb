/*
 * Two constants: WithPreview and WithoutPreview.
 */
package app.chat.debug

enum class ArtifactPreviewMode {
    WithPreview,
    WithoutPreview,
}
