/*
 * Possible outcomes of share resolution; Unsupported means no sharing is offered.
 */
package com.cybetor.core.models.artifact

enum class ArtifactShareSupportKind {
    Unsupported,
    ArtifactLink,
    DirectUrl,
    DownloadedFile,
}
