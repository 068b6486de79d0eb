package app.artifact2;

import com.cybetor.core.models.artifact.ArtifactRuntimeRef;
import com.cybetor.core.models.artifact.ArtifactRuntimeSnapshot;

public interface ArtifactRuntimeRepository {
    /**
     * Both methods read by the same ArtifactRuntimeRef key.
     */
    cy.g_2 getRuntimeState(ArtifactRuntimeRef ref);

    ArtifactRuntimeSnapshot getRuntimeSnapshot(ArtifactRuntimeRef ref);
}
