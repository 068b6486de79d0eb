package com.altavik.feature.project_detail.common.myworks

import app.artifact2.ArtifactSubmission

/**
 * What the My Works host does with a submission coming back from an artifact's detail: nothing, the
 * submission for this route's own composer, a quote for the home input, or a new project with the
 * file.
 */
internal sealed interface ArtifactRequest {
    data object None : ArtifactRequest

    data class Submission(val submission: ArtifactSubmission) : ArtifactRequest

    data class Quote(val submission: ArtifactSubmission.Quote) : ArtifactRequest

    data class CreateWithFile(val submission: ArtifactSubmission.CreateWithFile) : ArtifactRequest
}
