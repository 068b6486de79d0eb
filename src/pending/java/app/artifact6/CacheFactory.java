package app.artifact6;

import com.altavik.shared.artifact.internal.ArtifactDownloadTraceStore;

public abstract class CacheFactory implements gw.e_2 {
    public static ArtifactTraceSync createCache(ArtifactDownloadTraceStore artifactDownloadTraceStore, ArtifactDownloadReporter artifactDownloadReporter) {
        // Needs both the trace store and the reporter. The createTraceRecovery result passes
        // through gw.d_2.c and is cast.
        return (ArtifactTraceSync) gw.d_2.c(ArtifactModuleProvider.INSTANCE.createTraceRecovery(artifactDownloadTraceStore, artifactDownloadReporter));
    }
}
