/*
 * Gives the runtime snapshot for an artifact reference, either as a Flow of snapshots or as a
 * single value read directly.
 */
package app.artifact2;

import com.cybetor.core.models.artifact.ArtifactRuntimeRef;
import com.cybetor.core.models.artifact.ArtifactRuntimeSnapshot;

import kotlinx.coroutines.flow.Flow;

public interface ArtifactRuntimeRepository {
    Flow<ArtifactRuntimeSnapshot> getRuntimeState(ArtifactRuntimeRef ref);

    ArtifactRuntimeSnapshot getRuntimeSnapshot(ArtifactRuntimeRef ref);
}
