/*
 * Exposes an ArtifactRuntimeBridge through one read-only source property.
 */
package app.chat.artifact

interface OutlineSource {
    val source: ArtifactRuntimeBridge
}
