package com.altavik.feature.project_detail.common.myworks

import app.artifact2.ArtifactDetailHydrationRequest
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactOpenRequest

/**
 * How a My Works download goes on, as [DownloadRequestMapper] decides it: a request ready to run,
 * a shared artifact to open, a row to hydrate first, or a failure with its message.
 */
internal sealed interface DownloadPlan {
    data class Ready(val request: ArtifactDownloadRequest) : DownloadPlan

    data class Shared(val request: ArtifactOpenRequest) : DownloadPlan

    data class Hydrate(val request: ArtifactDetailHydrationRequest) : DownloadPlan

    data class Failed(val messageRes: Int) : DownloadPlan
}
