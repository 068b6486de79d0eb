package app.artifact6;

import com.altavik.shared.artifact.internal.ArtifactDownloadTraceStore;

public abstract class StoreFactory implements gw.e_2 {
    public static ArtifactDownloadReporter createStore(ArtifactDownloadTraceStore artifactDownloadTraceStore) {
        // The createTerminalReporter result passes through gw.d_2.c before the cast to
        // ArtifactDownloadReporter.
        return (ArtifactDownloadReporter) gw.d_2.c(ArtifactModuleProvider.INSTANCE.createTerminalReporter(artifactDownloadTraceStore));
    }
}
