package com.altavik.shared.artifact.family

import artifact.family.UnavailableReason

/**
 * Aggregate and FinalServerInfoFallback carry the chosen candidate; Unavailable carries only the
 * reason.
 */
internal sealed interface FamilyResolution {
  data class Aggregate(val resolved: FamilyCandidates.FamilyCandidate) : FamilyResolution
  data class FinalServerInfoFallback(val resolved: FamilyCandidates.FamilyCandidate) : FamilyResolution
  data class Unavailable(val reason: UnavailableReason) : FamilyResolution
}
