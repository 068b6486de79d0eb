package artifactruntime

import app.artifact2.ArtifactRuntimeReader
import app.chat.artifact.ArtifactRuntimeCache
import com.cybetor.core.models.artifact.ArtifactRuntimeRef
import com.cybetor.core.models.artifact.ArtifactRuntimeSnapshot

/** The runtime snapshots the artifact screens read, once (current) or as a flow (observe). */
class ArtifactRuntimeCollector(
    private val reader: ArtifactRuntimeReader = ArtifactRuntimeCache(),
) : ArtifactRuntimeReader by reader {
    fun current(ref: ArtifactRuntimeRef): ArtifactRuntimeSnapshot? = reader.currentSnapshot(ref)
}
