package familycore

import artifact.family.ArtifactFamilyRuntimeSnapshot
import artifact.family.ArtifactFamilySnapshotMapper
import com.cybetor.core.models.artifact.ArtifactRuntimeSnapshot

/** Maps the runtime snapshots a collector emits to family snapshots; no snapshot maps to null. */
class ArtifactRuntimeMapper {
    private val mapper = ArtifactFamilySnapshotMapper()

    fun map(snapshot: ArtifactRuntimeSnapshot?): ArtifactFamilyRuntimeSnapshot? = snapshot?.let { mapper.toFamilySnapshot(it) }
}
