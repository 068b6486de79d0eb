/*
 * Enumerates the scenes in which a quote can be made.
 */
package com.cybetor.core.models.artifact

/**
 * 引用场景。
 */
enum class ArtifactQuoteScene {
    ChatDefaultCard,
    GeneralFile,
}
