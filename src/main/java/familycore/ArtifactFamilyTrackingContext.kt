package familycore

import artifact.family.ArtifactFamilyPageAnalyticsSpec

/** The ids every family page event carries: the page's analytics spec. */
typealias ArtifactFamilyTrackingContext = ArtifactFamilyPageAnalyticsSpec

/** The artifact's numeric version, as the view model's tracking keys name it. */
val ArtifactFamilyTrackingContext.version: Int?
    get() = numericVersion
