/*
 * Declares three card states, completed, failed and loading, and holds no data.
 */
package app.chat.artifact

enum class ArtifactCardStatus {
    Completed,
    Failed,
    Loading,
}
