package app.artifact2

import com.cybetor.core.models.artifact.ArtifactRuntimeRef
import com.cybetor.core.models.artifact.ArtifactRuntimeSnapshot
import kotlinx.coroutines.flow.Flow

/**
 * Reads the runtime snapshot of one artifact (the state a running reply left it in), once or as a
 * flow; null where none is kept for the ref.
 */
interface ArtifactRuntimeReader {
    fun observe(ref: ArtifactRuntimeRef): Flow<ArtifactRuntimeSnapshot?>

    fun currentSnapshot(ref: ArtifactRuntimeRef): ArtifactRuntimeSnapshot?
}
