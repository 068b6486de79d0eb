/*
 * Implementers expose an ArtifactEntryController through the snapshot2 property.
 */
package app.artifact6

import com.altavik.shared.artifact.internal.ArtifactEntryController

interface ArtifactSnapshotSource {
    val snapshot2: ArtifactEntryController
}
