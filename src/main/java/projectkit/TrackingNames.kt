package projectkit

import app.project2.ArtifactType2

/** The filter type's name in analytics. */
fun trackingName(type: ArtifactType2): String = type.name.lowercase()
