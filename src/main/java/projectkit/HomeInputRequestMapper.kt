package projectkit

import app.home.input2.HomeInputOpenRequest
import app.project2.ArtifactRequestBuilder
import app.project2.ProjectProductArtifactMapper
import app.project2.ProjectProductFileUiModel

/** Builds the home input request that quotes one product file into the input dock. */
object HomeInputRequestMapper {
    fun fromFile(file: ProjectProductFileUiModel): HomeInputOpenRequest =
        ArtifactRequestBuilder.buildCreateRequestFromArtifact(ProjectProductArtifactMapper.buildOpenRequest(file))
}
