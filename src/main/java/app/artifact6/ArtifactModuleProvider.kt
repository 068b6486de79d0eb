/*
 * Builds the artifact download graph by hand. One trace store is shared by the reporter, the trace
 * sync and the service. The reporter is passed into the sync, the coordinator and the service.
 * This fixes the creation order: store, reporter, sync, coordinator (which also needs the tracker
 * and notifier), and then service.
 */
package app.artifact6

import app.artifact.download2.ArtifactStorage
import app.artifact7.ArtifactExportRepository
import com.zallerio.lib.toolkit.App
import com.altavik.shared.artifact.internal.ArtifactDownloadTraceStore

internal object ArtifactModuleProvider {
    /**
     * Passed to the service as a function reference, so storage roots are read each time the
     * service calls it, not while the graph is being wired.
     */
    fun loadDefaultEntries() = ArtifactStorage.listRoots(App.app)

    fun createTraceContextStore(): ArtifactDownloadTraceStore =
        ArtifactDownloadTraceStore()

    fun createTerminalReporter(
        traceContextStore: ArtifactDownloadTraceStore
    ): ArtifactDownloadReporter =
        ArtifactDownloadReporter(
            traceContextStore = traceContextStore
        )

    fun createTraceRecovery(
        traceContextStore: ArtifactDownloadTraceStore,
        terminalReporter: ArtifactDownloadReporter
    ): ArtifactTraceSync =
        ArtifactTraceSync(
            traceContextStore = traceContextStore,
            terminalReporter = terminalReporter
        )

    fun createReadyHandler(
        runtimeStore: ArtifactDownloadTracker,
        readyUiBridge: ArtifactDownloadNotifier,
        terminalReporter: ArtifactDownloadReporter
    ): ArtifactDownloadCoordinator =
        ArtifactDownloadCoordinator(
            runtimeStore = runtimeStore,
            interceptor = readyUiBridge,
            listener = terminalReporter
        )

    fun createExportTask(
        exportRepository: ArtifactExportRepository,
        runtimeStore: ArtifactDownloadTracker,
        readyHandler: ArtifactDownloadCoordinator,
        terminalReporter: ArtifactDownloadReporter,
        traceContextStore: ArtifactDownloadTraceStore,
        traceRecovery: ArtifactTraceSync
    ): ArtifactDownloadService =
        ArtifactDownloadService(
            entriesProvider = ::loadDefaultEntries,
            exportRepository = exportRepository,
            runtimeStore = runtimeStore,
            readyHandler = readyHandler,
            terminalReporter = terminalReporter,
            traceContextStore = traceContextStore,
            traceRecovery = traceRecovery
        )
}
