@file:JvmName("ArtifactDetailChecks")

package artifact.preview

import artifact.family.ArtifactDetailLevel
import artifact.family.ArtifactFamilySourceEnvelope

/**
 * True when this envelope is a detail view whose detail
 * has not been resolved yet.
 */
internal fun ArtifactFamilySourceEnvelope.isDetailView(): Boolean =
    sourceKind == ArtifactDetailLevel.Detail &&
        !detailResolved
