/*
 * An enum with WithPreview as its only constant.
 */
package app.chat.debug

enum class ArtifactPreview {
    WithPreview,
}
