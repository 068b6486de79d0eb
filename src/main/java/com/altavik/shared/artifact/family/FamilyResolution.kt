/*
 * Result of ArtifactRuntimeSelector.select: both resolved variants wrap a resolver candidate,
 * while Unavailable carries only the reason.
 */
package com.altavik.shared.artifact.family

import artifact.family.UnavailableReason

sealed interface FamilyResolution {
  data class Aggregate(val resolved: ArtifactFamilyRenderResolver.Resolved) : FamilyResolution
  data class FinalServerInfoFallback(val resolved: ArtifactFamilyRenderResolver.Resolved) : FamilyResolution
  data class Unavailable(val reason: UnavailableReason) : FamilyResolution
}
