/*
 * Reasons an artifact entry can be restricted; with no SerialName set, each value is encoded under
 * its constant name.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
enum class ArtifactEntryRestrictionReason {
    UserInputReferencePreviewOnly,
    ComposerReferencePreviewOnly,
    HomeInputReferencePreviewOnly,
    SharedFeedPreviewOnly,
    LegacyProjectProductDetailReadOnly,
    ExplicitDeeplinkRestriction,
    DevPanelScenario
}
