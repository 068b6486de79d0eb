package com.altavik.feature.project.products

import app.landemex.LogRegistry
import app.project2.ProjectProductFileUiModel
import com.cybetor.core.models.artifact.ArtifactDownloadReadyAction
import kotlin.coroutines.cancellation.CancellationException

/**
 * Fetches full file detail, then calls onDownloadReady unless cancelled. A failed fetch is logged as a
 * warning and does not stop the download.
 */
class ResolveDownloadFileCoroutine(
    private val file: ProjectProductFileUiModel,
    private val activity: ProjectProductsActivity,
    private val action: ArtifactDownloadReadyAction,
) {
    suspend operator fun invoke() {
        val resolved = runCatching { activity.viewModel.fetchFileDetail(file) }
        val failure = resolved.exceptionOrNull()
        if (failure is CancellationException) throw failure
        if (failure != null) {
            // Only build the message when some logger will receive it
            if ((LogRegistry.isLoggingEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                val message = "resolve download file failed artifactId=" + file.artifactId + " versionId=" +
                    file.versionId + " error=" + (failure.message ?: "")
                for (logger in LogRegistry.loggers()) {
                    WarnLogRefWA(logger).invoke("ProjectProductsActivity", message, null)
                }
            }
        }
        // Falls back to the passed-in file when the fetch threw.
        val fullFile: ProjectProductFileUiModel = resolved.getOrElse { file }
        activity.onDownloadReady(fullFile, action)
    }
}
