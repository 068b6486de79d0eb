package app.artifact6;

import com.altavik.shared.artifact.internal.ArtifactDownloadTraceStore;

public abstract class CacheFactory implements dagger.internal.Factory {
    public static ArtifactTraceSync createCache(ArtifactDownloadTraceStore artifactDownloadTraceStore, ArtifactDownloadReporter artifactDownloadReporter) {
        // Needs both the trace store and the reporter. The createTraceRecovery result passes
        // through checkNotNullFromProvides.
        return dagger.internal.Preconditions.checkNotNullFromProvides(ArtifactModuleProvider.INSTANCE.createTraceRecovery(artifactDownloadTraceStore, artifactDownloadReporter));
    }
}
