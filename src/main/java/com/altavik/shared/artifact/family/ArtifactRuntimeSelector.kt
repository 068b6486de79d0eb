/*
 * Decides which source an artifact's family is rendered from, given a runtime snapshot. The
 * resolver's primary candidate is classified first; if no aggregate result is reached, a candidate
 * built from final server info is tried. A finalized PPT then falls back to the aggregate
 * candidate, and otherwise the result is Unavailable.
 */
package com.altavik.shared.artifact.family

import artifact.family.ArtifactFamily
import artifact.family.ArtifactFamilyRuntimeSnapshot
import artifact.family.ArtifactPreviewClassifier
import artifact.family.UnavailableReason
import com.cybetor.core.models.artifact.ArtifactContentPhase
import com.cybetor.core.models.artifact.ArtifactFamilyEntryContext
import com.cybetor.core.models.artifact.ArtifactFamilySoftInterceptPresentation
import com.cybetor.core.models.artifact.ArtifactServerInfoStage

class ArtifactRuntimeSelector(
  private val resolver: ArtifactFamilyRenderResolver,
) {
  fun select(
    snapshot: ArtifactFamilyRuntimeSnapshot,
    context: ArtifactFamilyEntryContext?,
    presentation: ArtifactFamilySoftInterceptPresentation?,
  ): FamilyResolution {
    val primaryCandidate = resolver.primaryCandidate(
      snapshot = snapshot,
      context = context,
      presentation = presentation,
    )
    val primaryFamily = ArtifactPreviewClassifier.classify(primaryCandidate.source)
    // Aggregate resolution counts only when content is retained, still streaming, or omitted with
    // a non-blank reason; a Finalized snapshot with no retained content and a blank reason fails
    // this check even when primaryFamily is known.
    val canResolveAggregateNow = snapshot.hasRetainedAggregateContent ||
      snapshot.phase == ArtifactContentPhase.Streaming ||
      snapshot.contentOmittedReason.isNotBlank()
    if (primaryFamily != null && canResolveAggregateNow) {
      return FamilyResolution.Aggregate(primaryCandidate)
    }

    // Only final server info may serve as a fallback source.
    val serverInfo = snapshot.serverInfo?.takeIf { it.stage == ArtifactServerInfoStage.Final }
    val serverInfoCandidate = serverInfo?.let {
      resolver.serverInfoCandidate(
        serverInfo = it,
        phase = snapshot.phase,
        context = context,
        presentation = presentation,
        snapshot = snapshot,
      )
    }
    // A non-null server info candidate whose source classifies to null falls through to the checks
    // below.
    if (
      serverInfoCandidate != null &&
      ArtifactPreviewClassifier.classify(serverInfoCandidate.source) != null
    ) {
      return FamilyResolution.FinalServerInfoFallback(serverInfoCandidate)
    }

    // A finalized PPT still resolves from the aggregate candidate.
    if (primaryFamily == ArtifactFamily.Ppt && snapshot.phase == ArtifactContentPhase.Finalized) {
      return FamilyResolution.Aggregate(primaryCandidate)
    }

    // The reason depends only on retained content: FamilyUnresolved when aggregate content exists
    // but nothing classified, AggregateMissing otherwise.
    return FamilyResolution.Unavailable(
      if (snapshot.hasRetainedAggregateContent) {
        UnavailableReason.FamilyUnresolved
      } else {
        UnavailableReason.AggregateMissing
      },
    )
  }
}
