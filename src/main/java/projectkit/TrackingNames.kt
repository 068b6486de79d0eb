package projectkit

import app.project2.ArtifactFilterType

/** The filter type's name in analytics. */
fun trackingName(type: ArtifactFilterType): String = type.name.lowercase()
